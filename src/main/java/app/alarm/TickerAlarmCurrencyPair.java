/*
 * Pairs a ticker with the currency an alarm is priced in, together with a price worked out for
 * that pair. Equality and hash cover only the ticker and the currency, so the pair can be compared
 * and kept in hashed collections while its price changes.
 */
package app.alarm;

import com.sybenia.cryptowidget.models.entities.Ticker;

import java.math.BigDecimal;
import java.util.Objects;

public final class TickerAlarmCurrencyPair {

    public final String alarmCurrency;
    /**
     * Left mutable and kept out of `equals` and `hashCode`, so setting it never changes the pair's
     * identity; the editor's `loadTicker` depends on that when it skips a pair that is already
     * selected.
     */
    public BigDecimal lastCalculatedPrice;
    public final Ticker ticker;

    public TickerAlarmCurrencyPair(Ticker ticker, String alarmCurrency) {
        this.ticker = ticker;
        this.alarmCurrency = alarmCurrency;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || this.getClass() != obj.getClass()) {
            return false;
        }
        TickerAlarmCurrencyPair pair = (TickerAlarmCurrencyPair) obj;
        // Both the ticker and the currency must match; either may be null, which `Objects.equals`
        // handles.
        return !Objects.equals(this.ticker, pair.ticker) || !Objects.equals(this.alarmCurrency, pair.alarmCurrency) ? false : true;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.ticker, this.alarmCurrency);
    }

    @Override
    public final String toString() {
        return "TickerAlarmCurrencyPair{ticker=" + this.ticker + ", alarmCurrency='" + this.alarmCurrency + '\'' + ", lastCalculatedPrice=" + this.lastCalculatedPrice + '}';
    }
}
