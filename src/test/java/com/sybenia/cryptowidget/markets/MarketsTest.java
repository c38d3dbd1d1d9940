/*
 * Loads the markets of nine exchanges through the app's own work scheduling, then checks four
 * things: tickers, cached conversion rates, how ticker requests are retried and what cause their
 * errors carry, and how premium gates portfolio updates. startStandIn runs once for the class.
 * Before each test, useStandIn and testWorkManager prepare state, then runLoads schedules the
 * exchange updates and drives each exchange's one-time unique work to success, so every test
 * starts with markets stored. Prices are created with ExchangeServer.addTrade and read back
 * through query. Tests that point ApiFactory.HOST_PROPERTY elsewhere rely on the @After method
 * calling useStandIn again.
 */
package com.sybenia.cryptowidget.markets;

import android.content.Context;

import androidx.room.EntityInsertionAdapter;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.sybenia.cryptowidget.AppTestRunner;
import com.sybenia.cryptowidget.models.entities.CurrencyConversionRate;
import com.sybenia.cryptowidget.enums.Entitlement;
import com.sybenia.cryptowidget.models.entities.Market;
import com.sybenia.cryptowidget.models.entities.Portfolio;
import com.sybenia.cryptowidget.models.entities.PortfolioItem;
import com.sybenia.cryptowidget.models.entities.Ticker;
import com.sybenia.cryptowidget.models.exchanges.IExchange;
import com.sybenia.cryptowidget.models.exchanges.binance.BinanceExchange;
import com.sybenia.cryptowidget.models.exchanges.bitglobal.BitglobalExchange;
import com.sybenia.cryptowidget.models.exchanges.bitso.BitsoExchange;
import com.sybenia.cryptowidget.models.exchanges.bittrex.BittrexExchange;
import com.sybenia.cryptowidget.models.exchanges.coinex.CoinExExchange;
import com.sybenia.cryptowidget.models.exchanges.huobi.HuobiExchange;
import com.sybenia.cryptowidget.models.exchanges.kraken.KrakenExchange;
import com.sybenia.cryptowidget.models.exchanges.kucoin.KuCoinExchange;
import com.sybenia.cryptowidget.models.exchanges.tradeogre.TradeOgreExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import alarm.CurrencyConverter;
import alarm.Preferences;
import alarm.UpdateManager;
import api.ApiFactory;
import app.db.PortfolioDao;
import app.ui3.RepositoryAdapter;
import app.widget.ExchangeWorkScheduler;
import dao.CurrencyRateDao;
import exchange.ExchangeBusyException;
import exchange.ExchangeException;
import exchangeserver.ExchangeServer;

import static com.sybenia.cryptowidget.TestSupport.offMain;
import static com.sybenia.cryptowidget.TestSupport.query;
import static com.sybenia.cryptowidget.TestSupport.startStandIn;
import static com.sybenia.cryptowidget.TestSupport.testWorkManager;
import static com.sybenia.cryptowidget.TestSupport.useStandIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The nine exchanges' markets and tickers through the app's own classes
 * (ExchangeWorkScheduler's one-time loads run LoadExchangeMarketsWorker, UpdateManager stores the
 * ticker), CurrencyConverter's cached rates and UpdateManager's retries and error causes. The
 * exchanges are the local stand-in (stubs/exchangeserver).
 */
@RunWith(AppTestRunner.class)
public class MarketsTest {
    /**
     * The nine exchange singletons whose stored markets and tickers are checked one by one in the
     * first test.
     */
    private static final IExchange[] EXCHANGES = {BinanceExchange.getInstance(), BitglobalExchange.getInstance(),
            BitsoExchange.getInstance(), BittrexExchange.getInstance(), CoinExExchange.getInstance(), HuobiExchange.getInstance(),
            KrakenExchange.getInstance(), KuCoinExchange.getInstance(), TradeOgreExchange.getInstance()};
    /**
     * Prefixes of the unique work names, not exchange names: runLoads appends
     * "OneTimeUpdateRequest" to each. It has nine entries, like EXCHANGES, but the two arrays are
     * never paired by index.
     */
    private static final String[] WORK = {"binance", "bitGlobal", "bitso", "bittrex", "coinEx", "huobi", "kraken", "kuCoin", "tradeogre"};

    /**
     * Runs once before any test, so every test of the class shares the server that startStandIn
     * starts.
     */
    @BeforeClass
    public static void standIn() throws IOException {
        startStandIn();
    }

    /** The one-time market loads of the nine exchanges, run by WorkManager's test driver. */
    @Before
    public void loadMarkets() throws Exception {
        // Runs before every test, so changes an earlier test made to the host setting do not carry
        // into the market loads.
        useStandIn();
        Context context = RuntimeEnvironment.getApplication();
        // Must come before runLoads, which needs WorkManagerTestInitHelper's test driver for the
        // same context.
        testWorkManager();
        // runLoads returns Void so that it can be the value-returning lambda offMain takes; any
        // exception it throws fails the setup.
        offMain(() -> runLoads(context));
    }

    /**
     * Schedules the exchange updates, then looks up each name's unique one-time request and marks
     * all its constraints as met, which lets the test driver run it. The state is then checked
     * right after that call, and a load that did not end SUCCEEDED fails with the work name as the
     * message.
     */
    private static Void runLoads(Context context) throws Exception {
        ExchangeWorkScheduler.scheduleExchangeUpdates();
        WorkManager workManager = WorkManager.getInstance(context);
        for (String name : WORK) {
            // get(0) takes the first WorkInfo of the unique work; if scheduleExchangeUpdates did
            // not enqueue that name, this throws instead of failing an assertion.
            WorkInfo work = workManager.getWorkInfosForUniqueWork(name + "OneTimeUpdateRequest").get().get(0);
            WorkManagerTestInitHelper.getTestDriver(context).setAllConstraintsMet(work.getId());
            assertEquals(name, WorkInfo.State.SUCCEEDED, workManager.getWorkInfoById(work.getId()).get().getState());
        }
        return null;
    }

    /**
     * Two tests point ApiFactory.HOST_PROPERTY at other hosts, so useStandIn is called again here
     * after every test.
     */
    @After
    public void backToTheStandIn() {
        useStandIn();
    }

    /**
     * For each exchange, picks its first stored market, adds a trade on it, asks UpdateManager for
     * a fresh ticker and checks the price both as returned and as stored in the tickers table.
     */
    @Test
    public void eachExchangeLoadsItsMarketsAndATicker() throws Exception {
        offMain(() -> {
            RepositoryAdapter markets = RepositoryAdapter.getMarketInstance();
            for (IExchange exchange : EXCHANGES) {
                String name = exchange.getName();
                // The ORDER BY makes the chosen market the same on every run; a null result means
                // the market load stored nothing for that exchange.
                String marketName = query("SELECT marketName FROM markets WHERE exchange=? ORDER BY marketName", name);
                assertNotNull(name + " markets", marketName);
                Market market = markets.getMarket(name, marketName);
                // A fresh trade on the stand-in must come back as the ticker's price, and be stored.
                BigDecimal price = new BigDecimal("1234.5");
                ExchangeServer.addTrade(name, market.getBaseCurrency(), market.getQuoteCurrency(), price, BigDecimal.ONE);
                Ticker ticker = UpdateManager.updateTicker(exchange, market, true, null, 0);
                // compareTo is used instead of equals because BigDecimal.equals also compares
                // scale, and "1234.5" and "1234.50" would differ.
                assertEquals(name + " " + marketName, 0, price.compareTo(ticker.getPrice()));
                assertEquals(0, price.compareTo(new BigDecimal(query("SELECT price FROM tickers WHERE exchange=? AND marketName=?", name, marketName))));
            }
            // Premium exchanges (Bittrex, Huobi, Kraken) load the same way: only portfolio updates
            // skip them. Only quote currencies the app converts are kept; unknown coins get priority 0.
            assertNull(markets.getMarket("Binance", "BNB-USDC"));
            assertEquals("Monero", query("SELECT name FROM coins WHERE symbol=?", "XMR"));
            // query returns text, so the priority is compared as the string "0".
            assertEquals("0", query("SELECT priority FROM coins WHERE symbol=?", "USDT"));
            return null;
        });
    }

    /**
     * Stores a rate for the pair whose lastUpdated lies age milliseconds in the past. For example,
     * 11 * minute gives a rate saved 660,000 ms ago.
     */
    private static void saveRate(String pair, String rate, long age) {
        CurrencyConversionRate saved = new CurrencyConversionRate();
        saved.setPair(pair);
        saved.setRate(new BigDecimal(rate));
        saved.setLastUpdated(new Date(System.currentTimeMillis() - age));
        ((EntityInsertionAdapter) ((CurrencyRateDao) CurrencyConverter.rateStore.currencyRateDao).insertionAdapter).insert(saved);
    }

    /**
     * Binds a free port and closes the socket before returning, so the address points at a port
     * with nothing listening, and connecting to it fails.
     */
    private static String deadHost() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "127.0.0.1:" + socket.getLocalPort();
        }
    }

    /**
     * Checks that a recent cached rate gives way to a live ticker, that stale rates are served
     * while the host is unreachable, and that the 30-day limit holds.
     */
    @Test
    public void conversionRatesComeFromTickersAndStaleOnesServeWhileTheServerIsDown() throws Exception {
        offMain(() -> {
            // day = 24 * 60 * 60,000 = 86,400,000 ms.
            long minute = 60_000L, day = 24 * 60 * minute;
            ExchangeServer.addTrade("Binance", "BTC", "EUR", new BigDecimal("50000"), BigDecimal.ONE);
            // The live price of 50000 must win over this rate of 1 saved 11 minutes ago, so a rate
            // of that age is not served from the cache.
            saveRate("BTC-EUR", "1", 11 * minute);
            assertEquals(0, new BigDecimal("50000").compareTo(CurrencyConverter.getConversionRate("BTC", "EUR")));
            // The inverse, 1 / 50000 = 0.00002, is compared with equals, so the expected value
            // also fixes the scale at 10 decimal places.
            assertEquals(new BigDecimal("0.0000200000"), CurrencyConverter.getConversionRate("EUR", "BTC"));

            // From here on every request fails to connect, so only stored rates can answer.
            System.setProperty(ApiFactory.HOST_PROPERTY, deadHost());
            saveRate("BTC-EUR", "40000", 29 * day);
            // A rate 29 days old is still served while the server cannot be reached.
            assertEquals(0, new BigDecimal("40000").compareTo(CurrencyConverter.getConversionRate("BTC", "EUR")));
            saveRate("BTC-EUR", "40000", 31 * day);
            try {
                CurrencyConverter.getConversionRate("BTC", "EUR");
                fail("a rate older than 30 days is not used");
            } catch (ExchangeException expected) {
            }
            return null;
        });
    }

    /**
     * Uses a local HttpServer that answers every request with a chosen status and counts the
     * requests, to see how many attempts updateTicker makes and which exception it throws.
     */
    @Test
    public void tickerFailuresAreRetriedAndCarryTheirCause() throws Exception {
        offMain(() -> {
            Market market = RepositoryAdapter.getMarketInstance().getMarket("Binance", "BTC-USDT");
            AtomicInteger requests = new AtomicInteger();
            // A one-element array, so that the handler lambda, which can only capture effectively
            // final variables, sees changes made to status[0] later.
            int[] status = {500};
            // Port 0 lets the system pick a free port; the real port is read back from getAddress.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", http -> {
                requests.incrementAndGet();
                // A length of -1 tells HttpServer to send no response body.
                http.sendResponseHeaders(status[0], -1);
                http.close();
            });
            server.start();
            try {
                System.setProperty(ApiFactory.HOST_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
                try {
                    UpdateManager.updateTicker(BinanceExchange.getInstance(), market, false, null, 2);
                    fail();
                } catch (ExchangeException e) {
                    // With the last argument 2, a 500 answer is tried 1 + 2 = 3 times. The failure
                    // then carries an HTTP error, not an I/O error, as its cause.
                    assertEquals(3, requests.get());
                    assertFalse(e.getCause() instanceof IOException);
                }
                status[0] = 429;
                requests.set(0);
                try {
                    UpdateManager.updateTicker(BinanceExchange.getInstance(), market, false, null, 2);
                    fail();
                } catch (ExchangeBusyException e) {
                    // A 429 answer is not retried: a single request leads straight to
                    // ExchangeBusyException.
                    assertEquals(1, requests.get());
                }
            } finally {
                // Stopped in finally so that the port is released even when an assertion above
                // fails.
                server.stop(0);
            }
            System.setProperty(ApiFactory.HOST_PROPERTY, deadHost());
            try {
                UpdateManager.updateTicker(BinanceExchange.getInstance(), market, false, null, 1);
                fail();
            } catch (ExchangeException e) {
                // A refused connection surfaces as an ExchangeException whose cause is the
                // IOException; the cause is put in the message when this fails.
                assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof IOException);
            }
            return null;
        });
    }

    /**
     * One portfolio holds a Binance and a Kraken market. Without premium, the update must count
     * Kraken as skipped and store no ticker for it; with premium, the same update stores one.
     */
    @Test
    public void portfolioUpdateCountsPremiumExchangesSkippedWithoutPremium() throws Exception {
        offMain(() -> {
            Portfolio portfolio = new Portfolio();
            portfolio.setName("Held");
            portfolio.setCurrency("USD");
            PortfolioDao.getInstance().insertPortfolio(portfolio);
            for (String[] held : new String[][] {{"Binance", "BTC-EUR"}, {"Kraken", "ETH-EUR"}}) {
                PortfolioItem item = new PortfolioItem();
                item.setPortfolioId(portfolio.getId());
                item.setExchange(held[0]);
                item.setMarketName(held[1]);
                // The first three letters of the market name give the coin: "BTC-EUR" gives "BTC"
                // and "ETH-EUR" gives "ETH".
                item.setCoin(held[1].substring(0, 3));
                item.setAmount(BigDecimal.ONE);
                item.setPaid(BigDecimal.ONE);
                PortfolioDao.getInstance().insertItem(item);
            }
            // Both the free period and the subscription end one second ago, so no premium is
            // active.
            Date past = new Date(System.currentTimeMillis() - 1000);
            Preferences.setFreeUntil(past);
            Preferences.saveEntitlementDate(Entitlement.PREMIUM_SUBSCRIPTION, past);
            try {
                UpdateManager.updatePortfolio(portfolio.getId());
                fail("Kraken is premium");
            } catch (ExchangeException e) {
                // Exactly one holding, the Kraken one, was skipped for lack of premium, and none
                // failed, so the Binance update went through.
                assertEquals(1, e.noPremiumCount);
                assertEquals(0, e.failedCount);
            }
            assertNull(query("SELECT price FROM tickers WHERE exchange=? AND marketName=?", "Kraken", "ETH-EUR"));
            // One day ahead turns premium on, so Kraken is no longer skipped.
            Preferences.saveEntitlementDate(Entitlement.PREMIUM_SUBSCRIPTION, new Date(System.currentTimeMillis() + 86_400_000L));
            try {
                UpdateManager.updatePortfolio(portfolio.getId());
            } finally {
                // Reset in finally so that a failing update does not leave premium on for the
                // steps and tests that follow.
                Preferences.saveEntitlementDate(Entitlement.PREMIUM_SUBSCRIPTION, past);
            }
            assertNotNull(query("SELECT price FROM tickers WHERE exchange=? AND marketName=?", "Kraken", "ETH-EUR"));
            return null;
        });
    }
}
