/*
 * Runs one of three startup jobs chosen by mode. Mode 0 hands mode 1 to a background executor, and
 * mode 1 runs profile installation through AppUtils with an executor that calls back inline. Any
 * other mode seeds the database singleton with a default USD portfolio. It then schedules unique
 * periodic market-loading work for nine exchanges and a daily network-bound ad job through
 * WorkManager, and finally calls OnUpgradeReceiver.migrateIfNeeded.
 */
package app.loader;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;

import androidx.work.WorkManager;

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

import java.util.concurrent.Executor;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;

public final class AppInitializer implements Runnable {

    /**
     * 0 and 1 select the profile-install steps; every other value selects the first-run setup.
     */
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
                // The pool has zero core threads and a zero keep-alive, so its single worker exits
                // as soon as the queue is empty.
                threadPoolExecutor.execute(new AppInitializer(context, 1));
            }
            return;
            case 1: {
                // Runs each command immediately on the thread that submits it.
                final Executor executor = Runnable::run;
                AppUtils.installProfile(context, executor, AppUtils.silentDiagnostics, false);
            }
            return;
            default: {
                // Throws NullPointerException if AppDatabase.instance has not been assigned yet.
                final PortfolioDao portfolioDao = AppDatabase.instance.getPortfolioDao();

                AppDatabase.instance.getAlarmTimerDao();
                AppDatabase.instance.getCoinDao();

                final Portfolio portfolio = new Portfolio();
                portfolio.setCurrency("USD");
                portfolio.setName(AppUtils.getStringResource(R.string.portfolio_default_name));
                // The id is fixed at 1 instead of being generated.
                portfolio.setId(1);

                portfolioDao.insertPortfolio(portfolio);

                // Uses the application's stored context, not the context passed to this runnable.
                final WorkManager workManager = WorkManager.getInstance(CryptoWidgetApplication.appContext);

                PeriodicWorkRequest updateRequest;
                updateRequest = LoadExchangeMarketsWorker.createPeriodicRequest(TradeOgreExchange.getInstance());
                // With KEEP, an existing schedule under the same unique name is left as is and
                // this request is dropped, so repeating the setup does not restart any exchange's
                // schedule.
                workManager.enqueueUniquePeriodicWork("tradeogreUpdateRequest", ExistingPeriodicWorkPolicy.KEEP, updateRequest);

                updateRequest = LoadExchangeMarketsWorker.createPeriodicRequest(BitsoExchange.getInstance());
                workManager.enqueueUniquePeriodicWork("bitsoUpdateRequest", ExistingPeriodicWorkPolicy.KEEP, updateRequest);

                updateRequest = LoadExchangeMarketsWorker.createPeriodicRequest(BinanceExchange.getInstance());
                workManager.enqueueUniquePeriodicWork("binanceUpdateRequest", ExistingPeriodicWorkPolicy.KEEP, updateRequest);

                updateRequest = LoadExchangeMarketsWorker.createPeriodicRequest(KuCoinExchange.getInstance());
                workManager.enqueueUniquePeriodicWork("kuCoinUpdateRequest", ExistingPeriodicWorkPolicy.KEEP, updateRequest);

                updateRequest = LoadExchangeMarketsWorker.createPeriodicRequest(BitglobalExchange.getInstance());
                workManager.enqueueUniquePeriodicWork("bitGlobalUpdateRequest", ExistingPeriodicWorkPolicy.KEEP, updateRequest);

                updateRequest = LoadExchangeMarketsWorker.createPeriodicRequest(CoinExExchange.getInstance());
                workManager.enqueueUniquePeriodicWork("coinExUpdateRequest", ExistingPeriodicWorkPolicy.KEEP, updateRequest);

                updateRequest = LoadExchangeMarketsWorker.createPeriodicRequest(HuobiExchange.getInstance());
                workManager.enqueueUniquePeriodicWork("huobiUpdateRequest", ExistingPeriodicWorkPolicy.KEEP, updateRequest);

                updateRequest = LoadExchangeMarketsWorker.createPeriodicRequest(KrakenExchange.getInstance());
                workManager.enqueueUniquePeriodicWork("krakenUpdateRequest", ExistingPeriodicWorkPolicy.KEEP, updateRequest);

                updateRequest = LoadExchangeMarketsWorker.createPeriodicRequest(BittrexExchange.getInstance());
                workManager.enqueueUniquePeriodicWork("bittrexUpdateRequest", ExistingPeriodicWorkPolicy.KEEP, updateRequest);

                final PeriodicWorkRequest.Builder adRequestBuilder = new PeriodicWorkRequest.Builder(AdWorker.class, 1, TimeUnit.DAYS);
                final Set contentUriTriggers = CollectionsKt.toSet(new LinkedHashSet<>());
                // Only a connected network is required; the charging, idle, battery and storage
                // flags are off and the content-trigger delays are unset.
                adRequestBuilder.setConstraints(new Constraints(NetworkType.CONNECTED, false, false, false, false, -1L, -1L, contentUriTriggers));
                // Zero initial delay lets the first run start as soon as the network constraint is
                // met; the tag lets the job be found or cancelled by tag.
                updateRequest = adRequestBuilder
                        .setInitialDelay(0, TimeUnit.MILLISECONDS)
                        .addTag("Periodic")
                        .build();
                // Same KEEP rule as the exchange requests, under its own unique name.
                workManager.enqueueUniquePeriodicWork("loadAdsRequest", ExistingPeriodicWorkPolicy.KEEP, updateRequest);

                // Runs only after all schedules are enqueued.
                OnUpgradeReceiver.migrateIfNeeded();
            }
        }
    }

}
