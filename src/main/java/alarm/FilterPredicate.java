/*
 * Tests an element against one stored value, with mode choosing the test: case-insensitive coin
 * symbol match, ad content language match, a not-a-prefix check on strings, or ad id equality.
 */
package alarm;

import com.sybenia.cryptowidget.models.entities.Ad;
import com.sybenia.cryptowidget.models.entities.AdContent;
import com.sybenia.cryptowidget.models.entities.Coin;

import java.util.function.Predicate;

public final class FilterPredicate implements Predicate {

    public final int mode;
    public final Object value;

    public FilterPredicate(final int mode, final Object value) {
        this.mode = mode;
        this.value = value;
    }

    @Override
    public final boolean test(final Object o) {
        switch (this.mode) {
            case 0:
                return ((Coin)o).getSymbol().equalsIgnoreCase((String)this.value);
            case 1:
                return Ad.matchesLanguage((String)this.value, (AdContent)o);
            // True when the value does not start with the tested string; with value "BTCUSD",
            // "BTC" gives false and "ETH" gives true.
            case 2:
                return !((String)this.value).startsWith((String)o);
            // Every mode above 2, and any negative one, compares ad ids.
            default:
                return ((Ad)o).getId().equals(((Ad)this.value).getId());
        }
    }

}
