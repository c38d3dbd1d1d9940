package app.stream;

import com.sybenia.cryptowidget.models.entities.Ad;
import com.sybenia.cryptowidget.models.entities.AdWithAdContents;
import com.sybenia.cryptowidget.models.entities.PortfolioItem;

import java.math.BigDecimal;
import java.util.function.Function;

/**
 * Stream mapping step; kind 0 turns an AdWithAdContents into its Ad (contents attached), any other
 * kind takes the value of a PortfolioItem (amount x current price, in the portfolio's currency),
 * which the portfolio totals add up; an item without a price yet counts as zero.
 */
public final class AmountMapper implements Function {
    public final int kind;

    public AmountMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object value) {
        switch (this.kind) {
            case 0:
                return new Ad((AdWithAdContents) value);
            default:
                BigDecimal itemValue = ((PortfolioItem) value).getTotalValue();
                return itemValue == null ? BigDecimal.ZERO : itemValue;
        }
    }
}
