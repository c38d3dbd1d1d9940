package alarm;

import com.sybenia.cryptowidget.models.entities.Ad;
import com.sybenia.cryptowidget.models.entities.Coin;

import java.util.function.Supplier;

public final class CoinSupplier implements Supplier {
    public final int mode;
    public final Object value;

    public CoinSupplier(final int n, final Object o) {
        this.mode = n;
        this.value = o;
    }

    @Override
    public final Object get() {
        final int mode = this.mode;
        // Mode 0 builds a Coin with the string value as both constructor arguments. Other modes
        // return the first content of the Ad value.
        switch (mode) {
            case 0:
                return new Coin((String)this.value, (String)this.value);
            default:
                return Ad.getFirstContent((Ad)this.value);
        }
    }

}
