package app.loader;

import android.content.Context;

import work.Constraints;
import work.PeriodicWorkRequestBuilder;
import work.WorkRequest;
import work.WorkRequestBuilder;

import scheduling.WorkScheduler;

import com.sybenia.cryptowidget.CryptoWidgetApplication;
import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.database.AppDatabase;
import com.sybenia.cryptowidget.models.entities.Portfolio;
import com.sybenia.cryptowidget.models.exchanges.binance.BinanceExchange;
import com.sybenia.cryptowidget.models.exchanges.bitglobal.BitglobalExchange;
import com.sybenia.cryptowidget.models.exchanges.bitso.BitsoExchange;
import com.sybenia.cryptowidget.models.exchanges.bittrex.BittrexExchange;
import com.sybenia.cryptowidget.models.exchanges.coinex.CoinExExchange;
import com.sybenia.cryptowidget.models.exchanges.huobi.HuobiExchange;
import com.sybenia.cryptowidget.models.exchanges.kraken.KrakenExchange;
import com.sybenia.cryptowidget.models.exchanges.kucoin.KuCoinExchange;
import com.sybenia.cryptowidget.models.exchanges.tradeogre.TradeOgreExchange;
import com.sybenia.cryptowidget.services.OnUpgradeReceiver;
import com.sybenia.cryptowidget.workers.AdWorker;
import com.sybenia.cryptowidget.workers.LoadExchangeMarketsWorker;

import app.dao.PortfolioDao;
import app.util2.AppUtils;
import app.util2.WorkUtils;

import tasks.TaskExecutor;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import collections.CollectionUtils;

/**
 * mode 0 starts mode 1 on a background thread. Mode 1 installs the profile. Any other mode seeds
 * the database with a default portfolio and schedules periodic work.
 */
public final class AppInitializer implements Runnable {

    public final int mode;
    public final Context context;

    public AppInitializer(final Context context, final int mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                // Runs mode 1 on a single background thread.
                final ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
                threadPoolExecutor.execute(new AppInitializer(context, 1));
            }
            return;
            case 1: {
                final TaskExecutor executor = new TaskExecutor(5);
                AppUtils.installProfile(context, executor, AppUtils.savedStateHandleFactory, false);
            }
            return;
            default: {
                final PortfolioDao portfolioItemDao = AppDatabase.instance.getPortfolioItemDao();

                AppDatabase.instance.getAlarmTimerDao();
                AppDatabase.instance.getCoinDao();

                final Portfolio portfolioItem = new Portfolio();
                portfolioItem.setCurrency("USD");
                portfolioItem.setName(AppUtils.getStringResource(R.string.portfolio_default_name));
                // Fixed id 1, so the default portfolio always has the same key.
                portfolioItem.setId(1);

                portfolioItemDao.insertPortfolio(portfolioItem);

                // Uses the application-wide context, not this.context.
                final WorkScheduler workManager = WorkScheduler.getInstance(CryptoWidgetApplication.appContext);

                WorkRequest updateRequest;
                // Each exchange gets a periodic markets refresh under its own work name, so each
                // can be scheduled and replaced separately.
                updateRequest = LoadExchangeMarketsWorker.createPeriodicRequest(TradeOgreExchange.getInstance());
                WorkUtils.enqueueUnique(workManager, "tradeogreUpdateRequest", updateRequest);

                updateRequest = LoadExchangeMarketsWorker.createPeriodicRequest(BitsoExchange.getInstance());
                WorkUtils.enqueueUnique(workManager, "bitsoUpdateRequest", updateRequest);

                updateRequest = LoadExchangeMarketsWorker.createPeriodicRequest(BinanceExchange.getInstance());
                WorkUtils.enqueueUnique(workManager, "binanceUpdateRequest", updateRequest);

                updateRequest = LoadExchangeMarketsWorker.createPeriodicRequest(KuCoinExchange.getInstance());
                WorkUtils.enqueueUnique(workManager, "kuCoinUpdateRequest", updateRequest);

                updateRequest = LoadExchangeMarketsWorker.createPeriodicRequest(BitglobalExchange.getInstance());
                WorkUtils.enqueueUnique(workManager, "bitGlobalUpdateRequest", updateRequest);

                updateRequest = LoadExchangeMarketsWorker.createPeriodicRequest(CoinExExchange.getInstance());
                WorkUtils.enqueueUnique(workManager, "coinExUpdateRequest", updateRequest);

                updateRequest = LoadExchangeMarketsWorker.createPeriodicRequest(HuobiExchange.getInstance());
                WorkUtils.enqueueUnique(workManager, "huobiUpdateRequest", updateRequest);

                updateRequest = LoadExchangeMarketsWorker.createPeriodicRequest(KrakenExchange.getInstance());
                WorkUtils.enqueueUnique(workManager, "krakenUpdateRequest", updateRequest);

                updateRequest = LoadExchangeMarketsWorker.createPeriodicRequest(BittrexExchange.getInstance());
                WorkUtils.enqueueUnique(workManager, "bittrexUpdateRequest", updateRequest);

                // The ad worker repeats once a day.
                final WorkRequestBuilder adRequestBuilder = new PeriodicWorkRequestBuilder(AdWorker.class, 1, TimeUnit.DAYS);
                final Set set = CollectionUtils.toSet(new LinkedHashSet<>());
                // Constraints are written into workSpec before build(), so the built request
                // carries them.
                adRequestBuilder.workSpec.constraints = new Constraints(2, false, false, false, false, -1L, -1L, set);
                updateRequest = (WorkRequest) adRequestBuilder
                        .setInitialDelay(TimeUnit.MILLISECONDS)
                        .addTag("Periodic")
                        .build();
                WorkUtils.enqueueUnique(workManager, "loadAdsRequest", updateRequest);

                // Runs only after the default portfolio is inserted and all work is enqueued.
                OnUpgradeReceiver.migrateIfNeeded();
            }
        }
    }

}
