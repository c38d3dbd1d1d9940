package app.pricewidget.config;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.work.WorkManager;

import alarm.AlarmScheduler;

import app.alarm.PortfolioLookup;
import app.gcm.GcmTaskScheduler;
import app.main.MainViewModel;
import app.ui3.RepositoryAdapter;
import app.util2.AppUtils;

import com.sybenia.cryptowidget.database.AppDatabase;
import com.sybenia.cryptowidget.enums.PriceWidgetStatus;
import com.sybenia.cryptowidget.models.entities.Coin;
import com.sybenia.cryptowidget.models.entities.Market;
import com.sybenia.cryptowidget.widget.PriceWidget;
import com.sybenia.cryptowidget.workers.LoadTickerWorker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import repository.Repository;

import tools.WidgetAds;

/**
 * State of the price widget configuration: coin, market, display currency and update interval.
 * It is the toolbar model of its activity too, so the alarm editor reached from there can drive
 * the activity's toolbar and action button.
 */
public final class PriceWidgetConfigurationViewModel extends MainViewModel {

    /**
     * The currencies a price can be shown in; "USDT" markets count as "USD".
     */
    public static final List<String> DISPLAY_CURRENCIES = Arrays.asList("USD", "EUR", "MXN", "BTC");

    public final MutableLiveData<Boolean> loading;
    public final MutableLiveData<Coin> selectedCoin;
    public final LiveData coins;
    public final LiveData<List<Market>> markets;
    public final MutableLiveData<Market> selectedMarket;
    public final MutableLiveData<String> selectedQuoteCurrency;
    public final MutableLiveData<Integer> updateInterval;
    public final Repository tickerLoader;
    public final GcmTaskScheduler adRepository;

    /**
     * Display currency read from a saved configuration; the next market shown selects it once
     * instead of the market's own quote currency.
     */
    public String pendingQuoteCurrency;

    public PriceWidgetConfigurationViewModel() {
        RepositoryAdapter marketRepository = RepositoryAdapter.getMarketInstance();
        this.adRepository = AppDatabase.getAdRepository();
        this.tickerLoader = AppDatabase.getRepository();
        this.loading = new MutableLiveData<>(Boolean.FALSE);
        this.selectedCoin = new MutableLiveData<>();
        this.selectedMarket = new MutableLiveData<>();
        this.selectedQuoteCurrency = new MutableLiveData<>();
        // 30 minutes until a market's own interval is known, as for alarms and portfolios.
        this.updateInterval = new MutableLiveData<>(30);
        this.coins = AppDatabase.getCoinRepository().observeAll();
        // The markets follow the chosen coin.
        this.markets = Transformations.switchMap(this.selectedCoin, new PortfolioLookup(2, marketRepository));
        // The action button is only for the alarm editor, which shows it itself.
        this.visible.setValue(Boolean.FALSE);
    }

    public final boolean isLoading() {
        return this.loading.getValue() == Boolean.TRUE;
    }

    /**
     * The display currencies offered for a market with the given base currency: all of
     * DISPLAY_CURRENCIES but the base itself (a BTC price is not shown in BTC). null gives all.
     */
    public final List<String> getDisplayCurrencies(String baseCurrency) {
        List<String> result = new ArrayList<>();
        for (String currency : DISPLAY_CURRENCIES) {
            if (!currency.equals(baseCurrency)) {
                result.add(currency);
            }
        }
        return result;
    }

    /**
     * Stores the chosen coin, market and display currency in the widget's preferences, gives the
     * widget its ads, schedules the market's updates with the chosen interval, stops those of a
     * market the widget no longer shows, and loads the first ticker. The widget shows LOADING until
     * that ticker arrives. Does nothing without a coin and a market.
     */
    public final void saveConfiguration(Context context, int appWidgetId) {
        Coin coin = this.selectedCoin.getValue();
        Market market = this.selectedMarket.getValue();
        if (coin == null || market == null) {
            return;
        }
        String displayAs = this.selectedQuoteCurrency.getValue();
        if (displayAs == null) {
            displayAs = market.getNormalizedQuoteCurrency();
        }
        Integer interval = this.updateInterval.getValue();

        SharedPreferences prefs = PriceWidget.getPreferences(context, appWidgetId);
        String oldExchange = prefs.getString("CONFIG_EXCHANGE", null);
        String oldMarketName = prefs.getString("CONFIG_NAME", null);

        prefs.edit()
                .putString("CONFIG_COIN_SYMBOL", coin.getSymbol())
                .putString("CONFIG_COIN_NAME", coin.getName())
                .putString("CONFIG_EXCHANGE", market.getExchange())
                .putString("CONFIG_NAME", market.getMarketName())
                .putString("CONFIG_DISPLAY_AS", displayAs)
                .putBoolean("CONFIG_IS_PREMIUM", isPremium())
                .putBoolean("CONFIG_IS_PREMIUM_MARKET", AppUtils.getExchange(market.getExchange()).isPremium())
                .putString("CONFIG_STATUS", PriceWidgetStatus.LOADING.name())
                .commit();

        WidgetAds.updatePriceWidgetAds(context, appWidgetId, this.adRepository.getActiveAdsWithContents());

        AlarmScheduler.getInstance().setUpdateInterval(market.getExchange(), market.getMarketName(), interval != null ? interval : 30);
        // Only a widget that moved to another market passes its previous one.
        if (oldExchange != null && oldMarketName != null
                && !(oldExchange.equals(market.getExchange()) && oldMarketName.equals(market.getMarketName()))) {
            AlarmScheduler.getInstance().isMarketInUse(oldExchange, oldMarketName);
        }

        WorkManager.getInstance(context).enqueue(LoadTickerWorker.createOneTimeRequest(market.getExchange(), market.getMarketName(), false));
    }
}
