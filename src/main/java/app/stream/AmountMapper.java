package app.stream;

import com.sybenia.cryptowidget.models.entities.Ad;
import com.sybenia.cryptowidget.models.entities.AdWithAdContents;
import com.sybenia.cryptowidget.models.entities.PortfolioItem;

import java.util.function.Function;

/**
 * Stream mapping step; kind 0 turns an AdWithAdContents into its Ad (contents attached), any other
 * kind takes the amount of a PortfolioItem.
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
                return ((PortfolioItem) value).getAmount();
        }
    }
}
