/*
 * Checks the app's Room database directly through its DAOs, repositories, view models and static
 * helpers: creating and migrating the file, alarms with their timers, coins and markets,
 * portfolios, tickers and conversion rates, ads, and the error log. Each test begins from
 * firstRun(). Tests that open their own file swap AppDatabase.instance, and teardown closes that
 * database, puts the shared one back and seeds it again. Database calls run through offMain.
 * LiveData is observed forever until teardown, so later writes keep being delivered to the same
 * list while a test waits for a value that fits.
 */
package com.sybenia.cryptowidget.database;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.sybenia.cryptowidget.AppTestRunner;
import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.enums.AdType;
import com.sybenia.cryptowidget.enums.AlarmType;
import com.sybenia.cryptowidget.models.entities.Ad;
import com.sybenia.cryptowidget.models.entities.AdContent;
import com.sybenia.cryptowidget.models.entities.Alarm;
import com.sybenia.cryptowidget.models.entities.AlarmTimer;
import com.sybenia.cryptowidget.models.entities.Coin;
import com.sybenia.cryptowidget.models.entities.Market;
import com.sybenia.cryptowidget.models.entities.Portfolio;
import com.sybenia.cryptowidget.models.entities.PortfolioItem;
import com.sybenia.cryptowidget.models.entities.Ticker;
import com.sybenia.cryptowidget.models.entities.extended.AlarmUpdateInterval;
import com.sybenia.cryptowidget.receiver.AlarmActionReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import alarm.CurrencyConverter;
import app.alarm.AlarmEditorViewModel;
import app.alarm.AlarmsViewModel;
import app.db.PortfolioDao;
import app.gcm.GcmTaskScheduler;
import app.ui3.RepositoryAdapter;
import app.widget.ErrorReporter;
import app.widget.PortfolioDeleter;
import dao.TickerDao;
import ratecache.RateStore;

import static com.sybenia.cryptowidget.TestSupport.firstRun;
import static com.sybenia.cryptowidget.TestSupport.idle;
import static com.sybenia.cryptowidget.TestSupport.market;
import static com.sybenia.cryptowidget.TestSupport.offMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The Room database "cryptowidget.db" through the app's own DAOs and repositories. As on
 * a device, one database instance serves the whole process (the Robolectric sandbox): the app's
 * static holders keep it, so each test starts from that database cleared and seeded again.
 */
@RunWith(AppTestRunner.class)
public class DatabaseTest {
    /**
     * Robolectric's application, wrapped by openAt to redirect the database path.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Drops the milliseconds, so a date read back compares equal even if it is stored without
     * them. For example, 1,700,000,123,456 ms becomes 1,700,000,123 s, then 1,699,996,523 s, then
     * 1,699,996,523,000 ms.
     */
    private static final Date HOUR_AGO = new Date((System.currentTimeMillis() / 1000 - 3600) * 1000);

    /**
     * Adapts a Runnable to the Callable that offMain takes, returning null.
     */
    private static void run(Runnable work) throws Exception {
        offMain(() -> { work.run(); return null; });
    }

    /**
     * Polls off the main thread up to 400 times, 25 ms apart (about 10 seconds). A value counts as
     * ready when it is non-null and not Boolean.FALSE, so both Boolean checks and nullable lookups
     * can use it; otherwise the wait ends in an AssertionError.
     */
    private static <T> T await(Callable<T> call) throws Exception {
        for (int i = 0; i < 400; i++) {
            T value = offMain(call);
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Removals of the observers added by observe; they run in teardown so no observer outlives its
     * test.
     */
    private final List<Runnable> stopObserving = new ArrayList<>();

    /** Observes live as a screen does (until the test ends) and waits for a value that fits. */
    private <T> T observe(LiveData<T> live, Predicate<T> fits) throws Exception {
        if (!live.hasObservers()) {
            Observer<T> observer = value -> { };
            live.observeForever(observer);
            stopObserving.add(() -> live.removeObserver(observer));
        }
        for (int i = 0; i < 400; i++) {
            idle();
            if (live.getValue() != null && fits.test(live.getValue())) return live.getValue();
            Thread.sleep(10);
        }
        throw new AssertionError("no fitting value: " + live.getValue());
    }

    /**
     * Waits for any non-null value.
     */
    private <T> T observe(LiveData<T> live) throws Exception {
        return observe(live, value -> true);
    }

    /**
     * Reads the first column of the first row as a long; meant for COUNT queries, which always
     * return one row. It uses whatever AppDatabase.instance currently holds, so after openAt it
     * queries that file.
     */
    private long count(String sql, Object... args) throws Exception {
        return offMain(() -> {
            try (Cursor c = AppDatabase.instance.getOpenHelper().getWritableDatabase().query(sql, args)) {
                c.moveToFirst();
                return c.getLong(0);
            }
        });
    }

    @Before
    public void seededDatabase() throws Exception {
        firstRun();
    }

    /**
     * The process's original database, saved on the first openAt in a test; it stays null when a
     * test opens no file of its own.
     */
    private AppDatabase shared;

    /** The database as a process opens it first, on a file other than the shared one. */
    private AppDatabase openAt(File file) {
        if (shared == null) shared = AppDatabase.instance;
        AppDatabase.instance = null;
        return AppDatabase.getDatabase(new ContextWrapper(context) {
            @Override
            public File getDatabasePath(String name) {
                return file;
            }
        });
    }

    /** Leaves the shared database as a first run left it, for the tests that follow. */
    @After
    public void backToTheSharedDatabase() throws Exception {
        // Observers are removed before the database they watch is swapped back.
        stopObserving.forEach(Runnable::run);
        if (shared != null) {
            // Closes the database the test opened before restoring the shared one.
            AppDatabase.instance.close();
            AppDatabase.instance = shared;
        }
        // Reseeds the shared database so later tests find it as a first run left it.
        seededDatabase();
    }

    @Test
    public void firstRunSeedsTheDefaultPortfolioAndPeriodicWorkOnAValidatedVersion2File() throws Exception {
        WorkManager work = WorkManager.getInstance(context);
        // Cancelling and pruning first makes sure the unique work found below comes from creating
        // this new file.
        work.cancelAllWork().getResult().get();
        work.pruneWork().getResult().get();
        File file = new File(context.getCacheDir(), "new/cryptowidget.db");
        AppDatabase db = openAt(file);
        for (String name : new String[] {"binanceUpdateRequest", "bittrexUpdateRequest", "loadAdsRequest"}) {
            // Each of the three unique work names must become ENQUEUED, and each is waited for
            // separately.
            WorkInfo info = await(() -> work.getWorkInfosForUniqueWork(name).get().stream().findFirst().orElse(null));
            assertEquals(WorkInfo.State.ENQUEUED, info.getState());
        }
        Portfolio portfolio = offMain(() -> new PortfolioDao(10).getPortfolio(1));
        assertEquals(context.getString(R.string.portfolio_default_name), portfolio.getName());
        assertEquals("USD", portfolio.getCurrency());
        // The new file carries schema version 2.
        assertEquals(2, db.getOpenHelper().getWritableDatabase().getVersion());
        db.close();
        // Opened again, the file passes Room's identity check.
        openAt(file);
        // The default portfolio written on creation is still readable from the reopened file.
        assertEquals("USD", offMain(() -> new PortfolioDao(10).getPortfolio(1)).getCurrency());
    }

    @Test
    public void versionOneFileMigratesToVersion2AndKeepsItsRows() throws Exception {
        File file = new File(context.getCacheDir(), "old/cryptowidget.db");
        file.getParentFile().mkdirs();
        // Builds a version-1 file by hand that holds only a coins table with one row.
        try (SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null)) {
            old.execSQL("CREATE TABLE `coins` (`symbol` TEXT NOT NULL, `name` TEXT, `priority` INTEGER NOT NULL, PRIMARY KEY(`symbol`))");
            old.execSQL("INSERT INTO coins VALUES ('BTC', 'Bitcoin', 9)");
            old.setVersion(1);
        }
        AppDatabase db = openAt(file);
        // The coin row survives the upgrade.
        assertEquals("Bitcoin", offMain(() -> new RepositoryAdapter(5).getCoin("BTC")).getName());
        // The query would fail if the migration had not created alarmTimers; the new table starts
        // empty.
        assertEquals(0, count("SELECT COUNT(*) FROM alarmTimers"));
        assertEquals(2, db.getOpenHelper().getWritableDatabase().getVersion());
    }

    /**
     * Besides the given fields, every alarm has last price 64000 and flash on; vibration stays at
     * its default, which the list check expects to be false.
     */
    private static Alarm alarm(String exchange, String market, AlarmType type, String price) {
        Alarm alarm = new Alarm();
        alarm.setExchange(exchange);
        alarm.setMarketName(market);
        alarm.setCoin("BTC");
        alarm.setCurrency("USDT");
        alarm.setAlarmType(type);
        alarm.setAlarmPrice(new BigDecimal(price));
        alarm.setLastPrice(new BigDecimal("64000"));
        alarm.setEnabled(true);
        alarm.setUseFlash(true);
        return alarm;
    }

    @Test
    public void alarmsListTheirTimersAndAreDisabledAndDeleted() throws Exception {
        RepositoryAdapter alarms = RepositoryAdapter.getAlarmInstance();
        // Unboxes the Long row id, then narrows it to int.
        int timed = (int) (long) offMain(() -> alarms.insertAlarm(alarm("Binance", "BTC-USDT", AlarmType.ABOVE, "65000.50")));
        AlarmTimer timer = new AlarmTimer();
        timer.setExchange("Binance");
        timer.setMarketName("BTC-USDT");
        timer.setUpdateInterval(30);
        timer.setAlarmManagerRequestCode(7);
        timer.setLastUpdated(HOUR_AGO);
        // Gives the timed alarm's market a 30-minute timer with a fixed last update, which must
        // read back equal.
        run(() -> RateStore.getInstance().saveTimer(timer));
        assertEquals(HOUR_AGO, offMain(() -> RateStore.getInstance().findTimer("Binance", "BTC-USDT")).getLastUpdated());

        // The alarms screen keeps observing: each write shows up in its list.
        LiveData<List<AlarmUpdateInterval>> list = new AlarmsViewModel().alarmsWithIntervals;
        // At first only the timed alarm is listed.
        observe(list, rows -> rows.size() == 1);
        // An alarm on another exchange and market, with no timer.
        int untimed = (int) (long) offMain(() -> alarms.insertAlarm(alarm("Kraken", "BTC-EUR", AlarmType.BELOW, "0.00001")));
        for (AlarmUpdateInterval row : observe(list, rows -> rows.size() == 2)) {
            boolean isTimed = row.getId() == timed;
            // Only the alarm whose market has a timer carries an interval; the other row has null.
            assertEquals(isTimed ? Integer.valueOf(30) : null, row.getUpdateInterval());
            assertEquals(isTimed ? AlarmType.ABOVE : AlarmType.BELOW, row.getAlarmType());
            // BigDecimal.toString keeps the stored scale and plain notation, so "65000.50" keeps
            // its trailing zero.
            assertEquals(isTimed ? "65000.50" : "0.00001", row.getAlarmPrice().toString());
            assertEquals("64000", row.getLastPrice().toString());
            assertTrue(row.isEnabled() && row.isUseFlash() && !row.isUseVibration());
        }

        // The notification's "disable" action keeps the alarm but switches it off.
        new AlarmActionReceiver().onReceive(context, new Intent("com.sybenia.broadcast.receiver.DISABLE_ALARM").putExtra("ALARM_ID", timed));
        observe(list, rows -> rows.stream().anyMatch(row -> row.getId() == timed && !row.isEnabled()));
        // The other alarm is not touched by the action.
        assertTrue(offMain(() -> alarms.getAlarm(untimed)).isEnabled());

        AlarmEditorViewModel editor = new AlarmEditorViewModel();
        // Deleting through the editor's view model must remove the row from the observed list.
        run(() -> editor.deleteAlarm(untimed));
        observe(list, rows -> rows.size() == 1 && rows.get(0).getId() == timed);
    }

    @Test
    public void coinsAndMarketsAreStoredAndListed() throws Exception {
        RepositoryAdapter coins = AppDatabase.getCoinRepository();
        run(() -> coins.updateAll(Arrays.asList(new Coin("TSTA", "Alpha", 1), new Coin("TSTB", "Beta", 9), new Coin("TSTC", "Gamma", 1))));
        // A second updateAll with only TSTC renames it and leaves TSTA and TSTB stored, as the
        // three symbols below show.
        run(() -> coins.updateAll(Arrays.asList(new Coin("TSTC", "Aleph", 1))));
        assertEquals("Aleph", offMain(() -> coins.getCoin("TSTC")).getName());
        List<String> order = new ArrayList<>();
        // Seeded coins are filtered out by the TST prefix. The expected order TSTB, TSTC, TSTA
        // fits priority descending first: 9 comes before 1, then "Aleph" sorts before "Alpha" by
        // name.
        for (Coin coin : (List<Coin>) observe(coins.observeAll())) {
            if (coin.getSymbol().startsWith("TST")) order.add(coin.getSymbol());
        }
        assertEquals(Arrays.asList("TSTB", "TSTC", "TSTA"), order);

        RepositoryAdapter markets = RepositoryAdapter.getMarketInstance();
        List<Market> added = Arrays.asList(market("Binance", "TSTA", "USDT"), market("Kraken", "TSTA", "EUR"), market("Binance", "TSTB", "USDT"));
        added.forEach(market -> market.setLastPriceUpdate(HOUR_AGO));
        // Three markets, two of them for TSTA on different exchanges, each with the fixed hour-old
        // last update.
        run(() -> markets.updateAll(added));
        Market stored = offMain(() -> markets.getMarket("Kraken", "TSTA-EUR"));
        assertEquals("TSTAEUR", stored.getExchangeSymbol());
        assertEquals("EUR", stored.getQuoteCurrency());
        assertEquals(HOUR_AGO, stored.getLastPriceUpdate());
        // Both TSTA markets are returned for the coin, and the TSTB market is not.
        assertEquals(2, ((List<?>) observe(markets.getMarketsForCoin(new Coin("TSTA", "Alpha")))).size());
    }

    /**
     * Builds a holding on the coin's USDT market with paid 100, an hour-old price date and the
     * given amount and price.
     */
    private static PortfolioItem item(int portfolioId, String coin, String amount, String price) {
        PortfolioItem item = new PortfolioItem();
        item.setPortfolioId(portfolioId);
        item.setExchange("Binance");
        item.setMarketName(coin + "-USDT");
        item.setCoin(coin);
        item.setAmount(new BigDecimal(amount));
        item.setPaid(new BigDecimal("100"));
        item.setCurrentPrice(new BigDecimal(price));
        item.setPriceDate(HOUR_AGO);
        return item;
    }

    @Test
    public void portfoliosHoldItemsWithATotalAndOnlyTheFirstIsFree() throws Exception {
        PortfolioDao repository = PortfolioDao.getInstance();
        Portfolio second = new Portfolio();
        second.setName("Savings");
        second.setCurrency("EUR");
        // Insert writes the new id back into the object; the seeded portfolio has id 1, so this
        // one's id is higher.
        run(() -> repository.insertPortfolio(second));
        assertTrue(second.getId() > 1);
        PortfolioItem btc = item(second.getId(), "BTC", "0.5", "50000");
        run(() -> {
            repository.insertItem(btc);
            repository.insertItem(item(second.getId(), "ETH", "2", "2000"));
        });
        // An edited holding, or one repriced by a ticker, is saved again under its id.
        int btcId = btc.getId();
        btc.setAmount(new BigDecimal("0.25"));
        run(() -> repository.insertItem(btc));
        assertEquals(btcId, btc.getId());
        List<PortfolioItem> items = offMain(() -> repository.getPortfolioItems(second.getId()));
        assertEquals(2, items.size());
        assertEquals(HOUR_AGO, items.get(0).getPriceDate());
        assertEquals(1, offMain(() -> repository.findItemsByMarket("Binance", "ETH-USDT")).size());
        // The total is amount × current price summed: 0.25 × 50000 + 2 × 2000 = 12500 + 4000 =
        // 16500; what was paid plays no part.
        assertEquals(0, new BigDecimal("16500").compareTo(offMain(() -> repository.getTotalAmount(second.getId()))));
        // The seeded portfolio has no items, and its total is exactly zero.
        assertEquals(BigDecimal.ZERO, offMain(() -> repository.getTotalAmount(1)));
        assertEquals(2, ((List<?>) observe(repository.observePortfolios())).size());

        // Premium portfolio = any id other than MIN(id): the seeded one is free until deleted.
        assertEquals(1, (int) offMain(repository::getMinPortfolioId));
        // Deleting the seeded portfolio makes the second one the lowest id, and so the free one.
        run(() -> PortfolioDeleter.deletePortfolio(1));
        assertEquals(second.getId(), (int) offMain(repository::getMinPortfolioId));
        // Deleting the second portfolio also removes its items.
        run(() -> PortfolioDeleter.deletePortfolio(second.getId()));
        assertEquals(0, offMain(() -> repository.getPortfolioItems(second.getId())).size());
        // Deleting the last portfolio leaves a new default one, which is then the free one.
        Portfolio replacement = offMain(() -> repository.getPortfolio(repository.getMinPortfolioId()));
        assertEquals("USD", replacement.getCurrency());
        // The new default portfolio gets a higher id, not the freed 1.
        assertTrue(replacement.getId() > second.getId());
    }

    @Test
    public void tickersAndConversionRatesRoundTrip() throws Exception {
        TickerDao tickers = AppDatabase.getDatabase(context).getTickerDao();
        Ticker ticker = new Ticker();
        ticker.setExchange("Binance");
        ticker.setMarketName("BTC-USDT");
        ticker.setPrice(new BigDecimal("50000.12"));
        ticker.setVolume(new BigDecimal("1234.5"));
        ticker.setPriceDate(HOUR_AGO);
        // insert returns the new row id, which is stored back into the ticker.
        ticker.setId((int) (long) offMain(() -> tickers.insert(ticker)));
        ticker.setPrice(new BigDecimal("51000"));
        // Inserting again with the id set returns the same id, so the row is replaced, not added.
        assertEquals(ticker.getId(), (long) offMain(() -> tickers.insert(ticker)));
        // The price, volume and priceDate values are compared as text; the date goes in the ISO
        // form that DateUtils produces.
        assertEquals(1, count("SELECT COUNT(*) FROM tickers WHERE price='51000' AND volume='1234.5' AND priceDate=?",
                alarm.DateUtils.formatIsoDate(HOUR_AGO)));
        run(() -> tickers.delete(ticker));
        assertEquals(0, count("SELECT COUNT(*) FROM tickers WHERE id=?", ticker.getId()));

        // Stores a rate of 50000 for the pair "BTC-EUR".
        run(() -> CurrencyConverter.saveConversionRate("BTC-EUR", new BigDecimal("50000")));
        assertEquals(new BigDecimal("50000"), offMain(() -> CurrencyConverter.rateStore.getRate("BTC-EUR")).getRate());
        // A fresh rate is used without asking an exchange; the inverse pair is derived.
        assertEquals(new BigDecimal("0.0000200000"), offMain(() -> CurrencyConverter.getConversionRate("EUR", "BTC")));
    }

    /**
     * Builds content for an ad and language, with a URL derived from the ad id.
     */
    private static AdContent content(String adId, String language, String text) {
        AdContent content = new AdContent();
        content.setAdId(adId);
        content.setLanguage(language);
        content.setText(text);
        content.setUrl("https://example.org/" + adId);
        return content;
    }

    @Test
    public void activeAdsComeWithTheirContents() throws Exception {
        GcmTaskScheduler ads = AppDatabase.getAdRepository();
        long now = System.currentTimeMillis();
        for (String id : new String[] {"live", "expired"}) {
            Ad ad = new Ad();
            ad.setId(id);
            ad.setSeconds(5);
            ad.setTypeOfWidget(AdType.PortfolioBig);
            ad.setStartDate(new Date(now - 86_400_000L));
            // "live" ends a day from now; "expired" ended an hour ago.
            ad.setEndDate(new Date(now + (id.equals("live") ? 86_400_000L : -3_600_000L)));
            run(() -> ads.upsertAd(ad));
            // A second upsert with 8 seconds must replace the first rather than add an ad.
            ad.setSeconds(8);
            run(() -> ads.upsertAd(ad));
        }
        run(() -> {
            ads.upsertAdContent(content("live", "en", "Hello"));
            ads.upsertAdContent(content("live", "de", "Hallo"));
            // A second English entry replaces "Hello", so "live" keeps two contents.
            ads.upsertAdContent(content("live", "en", "Hi"));
            ads.upsertAdContent(content("expired", "en", "Gone"));
        });
        List<Ad> active = offMain(ads::getActiveAdsWithContents);
        assertEquals(1, active.size());
        Ad live = active.get(0);
        assertEquals("live", live.getId());
        assertEquals(8, live.getSeconds());
        assertEquals(AdType.PortfolioBig, live.getTypeOfWidget());
        assertEquals(2, live.getContents().size());
        for (AdContent content : live.getContents()) {
            assertEquals(content.getLanguage().equals("en") ? "Hi" : "Hallo", content.getText());
        }
        run(() -> ads.deleteAdContentsByAdId("live"));
        // The ad remains listed as active after its contents are deleted.
        assertTrue(((List<Ad>) offMain(ads::getActiveAdsWithContents)).get(0).getContents().isEmpty());
        // Only the given ad's contents are deleted.
        assertEquals(1, count("SELECT COUNT(*) FROM adContents WHERE adId='expired'"));
    }

    @Test
    public void reportedErrorsAreLoggedAndTheLogKeepsTheLastMonth() throws Exception {
        Calendar calendar = Calendar.getInstance();
        // old is one month and one day back; recent is old plus three days, so still inside the
        // last month.
        calendar.add(Calendar.MONTH, -1);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        Date old = calendar.getTime();
        calendar.add(Calendar.DAY_OF_MONTH, 3);
        Date recent = calendar.getTime();
        for (Date date : new Date[] {old, recent}) {
            com.sybenia.cryptowidget.models.entities.Error error = new com.sybenia.cryptowidget.models.entities.Error();
            error.setMessage("earlier");
            error.setErrorDate(date);
            run(() -> ErrorReporter.errorRepository.insert(new com.sybenia.cryptowidget.models.entities.Error[] {error}));
        }
        // Reporting stores a new row with the tag as message and the exception in the stack trace,
        // and trims the log; both effects are awaited together.
        ErrorReporter.reportError("LoadTickerTask", new IllegalStateException("exchange down"));
        await(() -> count("SELECT COUNT(*) FROM errors WHERE message='LoadTickerTask' AND stackTrace LIKE '%exchange down%'") == 1
                && count("SELECT COUNT(*) FROM errors WHERE message='earlier'") == 1);
        // Only the older earlier row was removed; the recent one is still stored.
        assertEquals(1, count("SELECT COUNT(*) FROM errors WHERE errorDate=?", alarm.DateUtils.formatIsoDate(recent)));
    }
}
