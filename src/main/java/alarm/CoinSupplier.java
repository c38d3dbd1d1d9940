/*
 * Produces one result chosen by mode: mode 0 builds a new Coin passing the value string as both
 * arguments, and any other mode returns the first content of the value cast to Ad.
 */
package alarm;

import com.sybenia.cryptowidget.models.entities.Ad;
import com.sybenia.cryptowidget.models.entities.Coin;

import java.util.function.Supplier;

public final class CoinSupplier implements Supplier {
    public final int mode;
    public final Object value;

    public CoinSupplier(final int mode, final Object value) {
        this.mode = mode;
        this.value = value;
    }

    @Override
    public final Object get() {
        switch (this.mode) {
            case 0:
                return new Coin((String)this.value, (String)this.value);
            // Every mode other than 0, negatives included, casts value to Ad.
            default:
                return Ad.getFirstContent((Ad)this.value);
        }
    }

}
