package loading;

import app.pricewidget.config.PriceWidgetConfigurationViewModel;
import app.ui3.RepositoryAdapter;
import app.widget.ErrorReporter;

import com.sybenia.cryptowidget.database.AppDatabase;
import com.sybenia.cryptowidget.models.entities.Coin;
import com.sybenia.cryptowidget.models.entities.Market;
import com.sybenia.cryptowidget.ui.pricewidget.PriceWidgetConfigurationFragment;

/**
 * Loads a saved price widget configuration off the main thread: looks up the coin and the market
 * and posts them, with the saved display currency, into the fragment's view model. Loading ends
 * in every case. kind is 1, the price widget.
 */
public final class ConfigLoadRunnable implements Runnable {
    public final PriceWidgetConfigurationFragment fragment;
    public final String quoteCurrency;
    public final String coinSymbol;
    public final String exchange;
    public final String marketName;
    public final int kind;

    public ConfigLoadRunnable(PriceWidgetConfigurationFragment fragment, String quoteCurrency, String coinSymbol,
                              String exchange, String marketName, int kind) {
        this.fragment = fragment;
        this.quoteCurrency = quoteCurrency;
        this.coinSymbol = coinSymbol;
        this.exchange = exchange;
        this.marketName = marketName;
        this.kind = kind;
    }

    @Override
    public void run() {
        PriceWidgetConfigurationViewModel viewModel = fragment.viewModel;
        try {
            Coin coin = AppDatabase.getCoinRepository().getCoin(coinSymbol);
            Market market = null;
            if (exchange != null && marketName != null) {
                market = RepositoryAdapter.getMarketInstance().getMarket(exchange, marketName);
            }
            // Set before the market is posted, so the market's observer selects this currency.
            viewModel.pendingQuoteCurrency = quoteCurrency;
            // The coin goes first: its observer drops a market of another coin.
            viewModel.selectedCoin.postValue(coin);
            viewModel.selectedMarket.postValue(market);
        } catch (Exception e) {
            ErrorReporter.reportError(e.getMessage(), e);
        } finally {
            viewModel.loading.postValue(Boolean.FALSE);
        }
    }
}
