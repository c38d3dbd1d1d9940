/*
 * Tests whether a coin's symbol equals the market's base currency in modes 0 and 1, or its quote
 * currency in mode 2 and every other mode.
 */
package alarm;

import com.sybenia.cryptowidget.models.entities.Coin;
import com.sybenia.cryptowidget.models.entities.Market;

import java.util.function.Predicate;

public final class MarketCoinPredicate implements Predicate {
    public final int mode;
    public final Market market;

    /**
     * The market comes first here and the mode second, the reverse of the other predicates'
     * constructor order.
     */
    public MarketCoinPredicate(final Market market, final int mode) {
        this.mode = mode;
        this.market = market;
    }

    @Override
    public final boolean test(final Object o) {
        switch (this.mode) {
            case 0:
                // Uses case-sensitive equals, so "btc" does not match a base currency of "BTC".
                return ((Coin)o).getSymbol().equals(this.market.getBaseCurrency());
            case 1:
                return ((Coin)o).getSymbol().equals(this.market.getBaseCurrency());
            case 2:
                return ((Coin)o).getSymbol().equals(this.market.getQuoteCurrency());
            default:
                return ((Coin)o).getSymbol().equals(this.market.getQuoteCurrency());
        }
    }
}
