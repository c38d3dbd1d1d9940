/*
 * Queues one one-time market-loading job for each of nine exchanges through WorkManager. Every
 * request is built first and then enqueued under its own unique name with REPLACE. Calling this
 * again therefore cancels any pending or running job of the same name and starts it over. The jobs
 * are not chained, so they run independently in whatever order WorkManager schedules them.
 */
package app.widget;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;

import androidx.work.WorkManager;

import com.sybenia.cryptowidget.CryptoWidgetApplication;
import com.sybenia.cryptowidget.models.exchanges.binance.BinanceExchange;
import com.sybenia.cryptowidget.models.exchanges.bitglobal.BitglobalExchange;
import com.sybenia.cryptowidget.models.exchanges.bitso.BitsoExchange;
import com.sybenia.cryptowidget.models.exchanges.bittrex.BittrexExchange;
import com.sybenia.cryptowidget.models.exchanges.coinex.CoinExExchange;
import com.sybenia.cryptowidget.models.exchanges.huobi.HuobiExchange;
import com.sybenia.cryptowidget.models.exchanges.kraken.KrakenExchange;
import com.sybenia.cryptowidget.models.exchanges.kucoin.KuCoinExchange;
import com.sybenia.cryptowidget.models.exchanges.tradeogre.TradeOgreExchange;
import com.sybenia.cryptowidget.workers.LoadExchangeMarketsWorker;

import app.ui3.RepositoryAdapter;

public abstract class ExchangeWorkScheduler {
    public static final RepositoryAdapter marketRepository = RepositoryAdapter.getMarketInstance();

    public static void scheduleExchangeUpdates() {
        // Uses the application context stored on CryptoWidgetApplication rather than a caller's
        // context.
        WorkManager scheduler = WorkManager.getInstance(CryptoWidgetApplication.appContext);
        // The requests are built separately and never linked, so a failing job for one exchange
        // does not stop the others.
        OneTimeWorkRequest tradeOgreRequest = LoadExchangeMarketsWorker.createOneTimeRequest(TradeOgreExchange.getInstance());
        OneTimeWorkRequest bitsoRequest = LoadExchangeMarketsWorker.createOneTimeRequest(BitsoExchange.getInstance());
        OneTimeWorkRequest binanceRequest = LoadExchangeMarketsWorker.createOneTimeRequest(BinanceExchange.getInstance());
        OneTimeWorkRequest kuCoinRequest = LoadExchangeMarketsWorker.createOneTimeRequest(KuCoinExchange.getInstance());
        OneTimeWorkRequest bitGlobalRequest = LoadExchangeMarketsWorker.createOneTimeRequest(BitglobalExchange.getInstance());
        OneTimeWorkRequest coinExRequest = LoadExchangeMarketsWorker.createOneTimeRequest(CoinExExchange.getInstance());
        OneTimeWorkRequest huobiRequest = LoadExchangeMarketsWorker.createOneTimeRequest(HuobiExchange.getInstance());
        OneTimeWorkRequest krakenRequest = LoadExchangeMarketsWorker.createOneTimeRequest(KrakenExchange.getInstance());
        OneTimeWorkRequest bittrexRequest = LoadExchangeMarketsWorker.createOneTimeRequest(BittrexExchange.getInstance());
        // Each exchange needs a distinct work name: under REPLACE, reusing a name would make a
        // later enqueue cancel another exchange's job. Adding an exchange means adding a request
        // and a new unique name here.
        scheduler.enqueueUniqueWork("tradeogreOneTimeUpdateRequest", ExistingWorkPolicy.REPLACE, tradeOgreRequest);
        scheduler.enqueueUniqueWork("bitsoOneTimeUpdateRequest", ExistingWorkPolicy.REPLACE, bitsoRequest);
        scheduler.enqueueUniqueWork("binanceOneTimeUpdateRequest", ExistingWorkPolicy.REPLACE, binanceRequest);
        scheduler.enqueueUniqueWork("kuCoinOneTimeUpdateRequest", ExistingWorkPolicy.REPLACE, kuCoinRequest);
        scheduler.enqueueUniqueWork("bitGlobalOneTimeUpdateRequest", ExistingWorkPolicy.REPLACE, bitGlobalRequest);
        scheduler.enqueueUniqueWork("coinExOneTimeUpdateRequest", ExistingWorkPolicy.REPLACE, coinExRequest);
        scheduler.enqueueUniqueWork("huobiOneTimeUpdateRequest", ExistingWorkPolicy.REPLACE, huobiRequest);
        scheduler.enqueueUniqueWork("krakenOneTimeUpdateRequest", ExistingWorkPolicy.REPLACE, krakenRequest);
        scheduler.enqueueUniqueWork("bittrexOneTimeUpdateRequest", ExistingWorkPolicy.REPLACE, bittrexRequest);
    }
}
