/*
 * One raw Predicate whose test is chosen by kind. Kinds 0 and 1 accept alarm timers with an update
 * interval below 15, and 2 accepts the ad content that Ad.isEnglishOrUnspecified accepts. Kinds 3
 * to 5 accept ads of the PortfolioBig, PriceWidget and PortfolioSmall widget types, and any other
 * kind accepts markets whose quote currency is in Currencies.SUPPORTED.
 */
package alarm;

import com.sybenia.cryptowidget.enums.AdType;
import com.sybenia.cryptowidget.models.entities.Ad;
import com.sybenia.cryptowidget.models.entities.AdContent;
import com.sybenia.cryptowidget.models.entities.AlarmTimer;
import com.sybenia.cryptowidget.models.entities.Market;

import currencies.Currencies;

import java.util.function.Predicate;

public final class FilterPredicate2 implements Predicate {

    public final int kind;

    public FilterPredicate2(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean test(Object value) {
        switch (kind) {
            default: {
                // Each case casts its value, so passing a type other than the one its kind expects
                // throws ClassCastException.
                Market market = (Market)value;
                return Currencies.SUPPORTED.contains(market.getQuoteCurrency());
            }

            case 0: {
                return ((AlarmTimer)value).getUpdateInterval() < 15;
            }

            case 1: {
                return ((AlarmTimer)value).getUpdateInterval() < 15;
            }

            case 2: {
                return Ad.isEnglishOrUnspecified((AdContent)value);
            }

            case 3: {
                return ((Ad)value).getTypeOfWidget() == AdType.PortfolioBig;
            }

            case 4: {
                return ((Ad)value).getTypeOfWidget() == AdType.PriceWidget;
            }

            case 5: {
                return ((Ad)value).getTypeOfWidget() == AdType.PortfolioSmall;
            }
        }
    }
}
