package tasks;

import com.sybenia.cryptowidget.models.entities.Ticker;

import java.math.BigDecimal;

import alarm.CurrencyConverter;
import app.alarm.AlarmEditorViewModel;
import app.alarm.TickerAlarmCurrencyPair;
import exchange.ExchangeException;

/**
 * Converts the ticker's price into the alarm currency off the main thread and publishes the pair
 * as the view model's selected ticker. A quote currency that starts with the alarm currency
 * counts as rate 1, as in AlarmNotifier.convertPrice. A failed conversion leaves the price null.
 */
public final class BackgroundTask implements Runnable {
    public final int kind;
    public final AlarmEditorViewModel viewModel;
    public final Ticker ticker;
    public final String currency;
    public final TickerAlarmCurrencyPair pair;

    public BackgroundTask(AlarmEditorViewModel viewModel, Ticker ticker, String currency, TickerAlarmCurrencyPair pair, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.ticker = ticker;
        this.currency = currency;
        this.pair = pair;
    }

    @Override
    public final void run() {
        if (ticker != null && ticker.getPrice() != null && currency != null) {
            try {
                BigDecimal conversionRate = BigDecimal.ONE;
                if (!ticker.getQuoteCurrency().startsWith(currency)) {
                    conversionRate = CurrencyConverter.getConversionRate(ticker.getQuoteCurrency(), currency);
                }
                pair.lastCalculatedPrice = ticker.getPrice().multiply(conversionRate);
            } catch (ExchangeException e) {
                pair.lastCalculatedPrice = null;
            }
        }
        viewModel.selectedTicker.postValue(pair);
    }
}
