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
    /**
     * Obtained once, on first initialization of this class.
     */
    public static final RepositoryAdapter dao = RepositoryAdapter.getMarketInstance();

    /**
     * Builds one-time market loads for nine exchanges and hands each over under its own name.
     */
    public static void scheduleExchangeUpdates() {
        // Uses the application context, so no activity or view is held.
        WorkManager scheduler = WorkManager.getInstance(CryptoWidgetApplication.appContext);
        // All requests are built before any is handed over; if building one throws, none is passed
        // on.
        OneTimeWorkRequest createOneTimeRequest = LoadExchangeMarketsWorker.createOneTimeRequest(TradeOgreExchange.getInstance());
        OneTimeWorkRequest createOneTimeRequest2 = LoadExchangeMarketsWorker.createOneTimeRequest(BitsoExchange.getInstance());
        OneTimeWorkRequest createOneTimeRequest3 = LoadExchangeMarketsWorker.createOneTimeRequest(BinanceExchange.getInstance());
        OneTimeWorkRequest createOneTimeRequest4 = LoadExchangeMarketsWorker.createOneTimeRequest(KuCoinExchange.getInstance());
        OneTimeWorkRequest createOneTimeRequest5 = LoadExchangeMarketsWorker.createOneTimeRequest(BitglobalExchange.getInstance());
        OneTimeWorkRequest createOneTimeRequest6 = LoadExchangeMarketsWorker.createOneTimeRequest(CoinExExchange.getInstance());
        OneTimeWorkRequest createOneTimeRequest7 = LoadExchangeMarketsWorker.createOneTimeRequest(HuobiExchange.getInstance());
        OneTimeWorkRequest createOneTimeRequest8 = LoadExchangeMarketsWorker.createOneTimeRequest(KrakenExchange.getInstance());
        OneTimeWorkRequest createOneTimeRequest9 = LoadExchangeMarketsWorker.createOneTimeRequest(BittrexExchange.getInstance());
        // Names are distinct per exchange. A new exchange needs both a request and its own name
        // here.
        scheduler.enqueueUniqueWork("tradeogreOneTimeUpdateRequest", ExistingWorkPolicy.REPLACE, createOneTimeRequest);
        scheduler.enqueueUniqueWork("bitsoOneTimeUpdateRequest", ExistingWorkPolicy.REPLACE, createOneTimeRequest2);
        scheduler.enqueueUniqueWork("binanceOneTimeUpdateRequest", ExistingWorkPolicy.REPLACE, createOneTimeRequest3);
        scheduler.enqueueUniqueWork("kuCoinOneTimeUpdateRequest", ExistingWorkPolicy.REPLACE, createOneTimeRequest4);
        scheduler.enqueueUniqueWork("bitGlobalOneTimeUpdateRequest", ExistingWorkPolicy.REPLACE, createOneTimeRequest5);
        scheduler.enqueueUniqueWork("coinExOneTimeUpdateRequest", ExistingWorkPolicy.REPLACE, createOneTimeRequest6);
        scheduler.enqueueUniqueWork("huobiOneTimeUpdateRequest", ExistingWorkPolicy.REPLACE, createOneTimeRequest7);
        scheduler.enqueueUniqueWork("krakenOneTimeUpdateRequest", ExistingWorkPolicy.REPLACE, createOneTimeRequest8);
        scheduler.enqueueUniqueWork("bittrexOneTimeUpdateRequest", ExistingWorkPolicy.REPLACE, createOneTimeRequest9);
    }
}
