package app.widget;

import app.work.UpdateWorkRequest;

import app.scheduler.WorkScheduler;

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
        androidx.activity.result.d_2 scheduler = WorkScheduler.getInstance(CryptoWidgetApplication.appContext);
        // All requests are built before any is handed over; if building one throws, none is passed
        // on.
        UpdateWorkRequest createOneTimeRequest = LoadExchangeMarketsWorker.createOneTimeRequest(TradeOgreExchange.getInstance());
        UpdateWorkRequest createOneTimeRequest2 = LoadExchangeMarketsWorker.createOneTimeRequest(BitsoExchange.getInstance());
        UpdateWorkRequest createOneTimeRequest3 = LoadExchangeMarketsWorker.createOneTimeRequest(BinanceExchange.getInstance());
        UpdateWorkRequest createOneTimeRequest4 = LoadExchangeMarketsWorker.createOneTimeRequest(KuCoinExchange.getInstance());
        UpdateWorkRequest createOneTimeRequest5 = LoadExchangeMarketsWorker.createOneTimeRequest(BitglobalExchange.getInstance());
        UpdateWorkRequest createOneTimeRequest6 = LoadExchangeMarketsWorker.createOneTimeRequest(CoinExExchange.getInstance());
        UpdateWorkRequest createOneTimeRequest7 = LoadExchangeMarketsWorker.createOneTimeRequest(HuobiExchange.getInstance());
        UpdateWorkRequest createOneTimeRequest8 = LoadExchangeMarketsWorker.createOneTimeRequest(KrakenExchange.getInstance());
        UpdateWorkRequest createOneTimeRequest9 = LoadExchangeMarketsWorker.createOneTimeRequest(BittrexExchange.getInstance());
        // Names are distinct per exchange. A new exchange needs both a request and its own name
        // here.
        scheduler.C("tradeogreOneTimeUpdateRequest", createOneTimeRequest);
        scheduler.C("bitsoOneTimeUpdateRequest", createOneTimeRequest2);
        scheduler.C("binanceOneTimeUpdateRequest", createOneTimeRequest3);
        scheduler.C("kuCoinOneTimeUpdateRequest", createOneTimeRequest4);
        scheduler.C("bitGlobalOneTimeUpdateRequest", createOneTimeRequest5);
        scheduler.C("coinExOneTimeUpdateRequest", createOneTimeRequest6);
        scheduler.C("huobiOneTimeUpdateRequest", createOneTimeRequest7);
        scheduler.C("krakenOneTimeUpdateRequest", createOneTimeRequest8);
        scheduler.C("bittrexOneTimeUpdateRequest", createOneTimeRequest9);
    }
}
