package com.sybenia.cryptowidget.models.exchanges;

import android.app.Application;

import com.sybenia.cryptowidget.models.entities.Market;
import com.sybenia.cryptowidget.models.entities.Ticker;
import com.sybenia.cryptowidget.models.exchanges.binance.BinanceExchange;
import com.sybenia.cryptowidget.models.exchanges.bitglobal.BitglobalExchange;
import com.sybenia.cryptowidget.models.exchanges.bitso.BitsoExchange;
import com.sybenia.cryptowidget.models.exchanges.coinex.CoinExExchange;
import com.sybenia.cryptowidget.models.exchanges.huobi.HuobiExchange;
import com.sybenia.cryptowidget.models.exchanges.kraken.KrakenExchange;
import com.sybenia.cryptowidget.models.exchanges.kucoin.KuCoinExchange;
import com.sybenia.cryptowidget.models.exchanges.tradeogre.TradeOgreExchange;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.List;

import exchangeserver.ExchangeServer;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 12 and 13: each exchange's market list and a ticker, in that exchange's own JSON shape,
 * parsed by the exchange classes. The answers come from the local exchange stand-in (stubs/); the
 * request goes to the exchange's own path on it, as the app's client setting sends it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExchangeParsingTest {
    private static int port;
    private static final OkHttpClient client = new OkHttpClient();

    @BeforeClass
    public static void startServer() throws Exception {
        port = ExchangeServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        ExchangeServer.stop();
    }

    private static String get(String url) throws Exception {
        HttpUrl local = HttpUrl.get(url).newBuilder().scheme("http").host("127.0.0.1").port(port).build();
        try (Response response = client.newCall(new Request.Builder().url(local).build()).execute()) {
            assertTrue(url + " answered " + response.code(), response.isSuccessful());
            return response.body().string();
        }
    }

    @Test
    public void eachExchangeLoadsMarketsAndParsesATicker() throws Exception {
        IExchange[] exchanges = {BinanceExchange.getInstance(), BitglobalExchange.getInstance(),
                BitsoExchange.getInstance(), CoinExExchange.getInstance(), HuobiExchange.getInstance(),
                KrakenExchange.getInstance(), KuCoinExchange.getInstance(), TradeOgreExchange.getInstance()};
        for (IExchange exchange : exchanges) {
            List<Market> markets = exchange.getMarkets(get(exchange.getUrlSymbols()));
            assertFalse(exchange.getName() + " has markets", markets.isEmpty());
            Market market = markets.get(0);
            assertEquals(market.getBaseCurrency() + "-" + market.getQuoteCurrency(), market.getMarketName());
            Ticker ticker = exchange.getTicker(market.getMarketName(), get(exchange.getUrlTicker(market)));
            assertNotNull(exchange.getName() + " ticker", ticker);
            assertTrue(exchange.getName() + " price", ticker.getPrice().compareTo(BigDecimal.ZERO) > 0);
        }
    }
}
