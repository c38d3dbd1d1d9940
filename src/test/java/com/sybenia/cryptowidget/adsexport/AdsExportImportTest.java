/*
 * Drives the daily ad load and the drawer's Export and Import screens end to end under
 * Robolectric. Before each test a fresh local exchange server is started, WorkManager is replaced
 * by its synchronous test instance, and the database is reset to its first-run state. Ad tests
 * trigger the unique loadAdsRequest work through the test driver, sometimes after restarting the
 * server on edited data, and then inspect tables, image files and widget flippers. Export and
 * Import tests seed two portfolios and two alarms, tap chips on screens opened from the drawer,
 * and pass the text through the system clipboard.
 */
package com.sybenia.cryptowidget.adsexport;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.work.WorkManager;
import androidx.work.testing.TestDriver;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sybenia.cryptowidget.AppTestRunner;
import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.database.AppDatabase;
import com.sybenia.cryptowidget.enums.AlarmType;
import com.sybenia.cryptowidget.models.entities.Alarm;
import com.sybenia.cryptowidget.models.entities.Portfolio;
import com.sybenia.cryptowidget.models.entities.PortfolioItem;
import com.sybenia.cryptowidget.ui.main.MainActivity;
import com.sybenia.cryptowidget.widget.PortfolioBigWidget;
import com.sybenia.cryptowidget.widget.PortfolioSmallWidget;
import com.sybenia.cryptowidget.widget.PriceWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import alarm.DateUtils;
import api.ApiFactory;
import app.db.PortfolioDao;
import app.ui3.RepositoryAdapter;
import exchangeserver.ExchangeServer;

import static com.sybenia.cryptowidget.TestSupport.await;
import static com.sybenia.cryptowidget.TestSupport.coinsAndMarkets;
import static com.sybenia.cryptowidget.TestSupport.firstRun;
import static com.sybenia.cryptowidget.TestSupport.idle;
import static com.sybenia.cryptowidget.TestSupport.market;
import static com.sybenia.cryptowidget.TestSupport.offMain;
import static com.sybenia.cryptowidget.TestSupport.screen;
import static com.sybenia.cryptowidget.TestSupport.startStandIn;
import static com.sybenia.cryptowidget.TestSupport.testWorkManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The daily ad work against the stand-in (stubs/exchangeserver) and the
 * widgets' ad flippers, and the drawer's Export and Import screens with two portfolios and two
 * alarms, through the clipboard.
 */
@RunWith(AppTestRunner.class)
public class AdsExportImportTest {
    /**
     * The Robolectric application, used here for WorkManager, the widget manager, preferences and
     * the clipboard.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Collects the first column of every row. It runs through offMain because Room refuses the
     * test thread, which is the main thread under Robolectric.
     */
    private static List<String> strings(String sql, Object... args) throws Exception {
        return offMain(() -> {
            List<String> values = new ArrayList<>();
            try (Cursor c = AppDatabase.instance.getOpenHelper().getWritableDatabase().query(sql, args)) {
                while (c.moveToNext()) values.add(c.getString(0));
            }
            return values;
        });
    }

    /**
     * The table name is concatenated because SQL parameters can't stand for table names. COUNT(*)
     * always yields one row, so get(0) always finds it.
     */
    private static int count(String table) throws Exception {
        return Integer.parseInt(strings("SELECT COUNT(*) FROM " + table).get(0));
    }

    @Before
    public void standInAndFirstRun() throws Exception {
        startStandIn();
        testWorkManager();
        firstRun();
    }

    /** One run of the daily "loadAdsRequest" work that the first run scheduled. */
    private void loadAds() throws Exception {
        // The first WorkInfo under the unique name is taken as the daily ad work.
        UUID id = WorkManager.getInstance(context).getWorkInfosForUniqueWork("loadAdsRequest").get().get(0).getId();
        TestDriver driver = WorkManagerTestInitHelper.getTestDriver(context);
        // Once the period delay and the constraints are marked met, the synchronous executor runs
        // the worker on the calling thread. That thread comes from offMain, because the worker
        // uses Room and the network, which refuse the main thread.
        offMain(() -> {
            driver.setPeriodDelayMet(id);
            driver.setAllConstraintsMet(id);
            return null;
        });
    }

    private static List<String> imagePaths() throws Exception {
        // Only contents with an image URL should have a downloaded file, and each path is asserted
        // to be an existing regular file, so a missing download fails here and not just in a
        // count.
        List<String> paths = strings("SELECT downloadedImagePath FROM adContents WHERE imageUrl IS NOT NULL");
        for (String path : paths) assertTrue(path, path != null && new File(path).isFile());
        return paths;
    }

    @Test
    public void adsLoadedAgainKeepContentsAndImagesAndAnAdTheServerDroppedGoes() throws Exception {
        // The server's default data yields three ads and four contents, three of which carry
        // images.
        loadAds();
        assertEquals(3, count("ads"));
        assertEquals(4, count("adContents"));
        assertEquals(3, imagePaths().size());

        // A second load with unchanged data must add no rows or files and must log no errors.
        loadAds();
        assertEquals(3, count("ads"));
        assertEquals(4, count("adContents"));
        assertEquals(3, imagePaths().size());
        assertEquals(0, count("errors"));

        // The server drops the big portfolio widget's ad.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(ExchangeServer.DEFAULT_DATA)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // Index 2 is the big portfolio widget's ad. Its image path is read before the load, so the
        // test can check afterwards that the file was deleted.
        data.getAsJsonArray("ads").remove(2);
        Path dropped = Files.createTempFile("exchange-data", ".json");
        Files.write(dropped, data.toString().getBytes(StandardCharsets.UTF_8));
        String droppedImage = strings("SELECT downloadedImagePath FROM adContents WHERE adId='stand-in-portfolio-2'").get(0);
        // A second server on a free port serves the edited copy, and the host property points the
        // next load at it.
        System.setProperty(ApiFactory.HOST_PROPERTY, "127.0.0.1:" + ExchangeServer.start(0, dropped));
        loadAds();
        // Only the two remaining ads stay, the content count falls from four to three, one image
        // path fewer is left, and the dropped ad's file is gone from disk.
        assertEquals(Arrays.asList("stand-in-portfolio-1", "stand-in-price-1"), strings("SELECT id FROM ads ORDER BY id"));
        assertEquals(3, count("adContents"));
        assertEquals(2, imagePaths().size());
        assertFalse(new File(droppedImage).exists());
    }

    /** The stand-in started afresh from its data file, with its ads as the change leaves them. */
    private static void serveAds(Consumer<JsonArray> change) throws Exception {
        // The default data file is read afresh on every call, so changes from an earlier call are
        // not carried over.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(ExchangeServer.DEFAULT_DATA)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // The portfolio widgets' ads come without a link.
        for (int i = 1; i < 3; i++) data.getAsJsonArray("ads").get(i).getAsJsonObject().getAsJsonArray("contents").get(0).getAsJsonObject().remove("url");
        // The caller's change runs after the links are removed, so it sees ads 1 and 2 already
        // without a url.
        change.accept(data.getAsJsonArray("ads"));
        Path file = Files.createTempFile("exchange-data", ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        // Every call starts a new server on a free port and redirects the app's requests to it.
        System.setProperty(ApiFactory.HOST_PROPERTY, "127.0.0.1:" + ExchangeServer.start(0, file));
    }

    @Test
    public void adsWithoutLinkOrContentsAreSyncedAndTheLinklessOnesShowInThePortfolioWidgets() throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Both portfolio providers are registered as installed before their widgets are created
        // through the shadow manager.
        for (Class<?> provider : new Class<?>[] {PortfolioSmallWidget.class, PortfolioBigWidget.class}) {
            AppWidgetProviderInfo info = new AppWidgetProviderInfo();
            info.provider = new ComponentName(context, provider);
            shadowOf(manager).addInstalledProvider(info);
        }
        int small = shadowOf(manager).createWidget(PortfolioSmallWidget.class, R.layout.portfoliosmallwidget_ad);
        int big = shadowOf(manager).createWidget(PortfolioBigWidget.class, R.layout.portfoliobigwidget_ad);
        // A next-ads time one minute in the past makes each widget due for ads at once.
        String due = DateUtils.formatIsoDate(new Date(System.currentTimeMillis() - 60_000));
        PortfolioSmallWidget.getPreferences(context, small).edit().putString("CONFIG_NEXT_TIME_FOR_ADS", due).commit();
        PortfolioBigWidget.getWidgetPreferences(context, big).edit().putString("CONFIG_NEXT_TIME_FOR_ADS", due).commit();
        // The first load serves the default ads with the two portfolio ads' links removed.
        serveAds(ads -> { });
        loadAds();

        // Then the price widget's ad comes without contents, after a new ad that has none.
        serveAds(ads -> {
            // The price ad is taken from index 0 and stripped of its contents. A copy gets a new
            // id, and both are appended with the copy first.
            JsonObject price = ads.remove(0).getAsJsonObject();
            price.remove("contents");
            JsonObject bare = price.deepCopy();
            bare.addProperty("id", "stand-in-bare");
            ads.add(bare);
            ads.add(price);
        });
        loadAds();
        // All four ads are kept, the three originals plus the copy, even though two have no
        // contents. Only the two portfolio contents remain.
        assertEquals(4, count("ads"));
        assertEquals(2, count("adContents"));

        // Each portfolio widget's flipper holds one child, so an ad content without a link is
        // still shown.
        PortfolioSmallWidget.updateWidget(context, manager, small);
        assertEquals(1, ((ViewFlipper) shadowOf(manager).getViewFor(small).findViewById(R.id.ad_viewflipper)).getChildCount());
        PortfolioBigWidget.updateWidget(context, manager, big);
        assertEquals(1, ((ViewFlipper) shadowOf(manager).getViewFor(big).findViewById(R.id.portfoliobig_ad_viewflipper)).getChildCount());
    }

    /** Drawn with the host's real graphics, as the start draws, so the saved image is decoded. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aNonPremiumUsersPriceWidgetFlipsTheLoadedAd() throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(context, PriceWidget.class);
        shadowOf(manager).addInstalledProvider(info);
        int widget = shadowOf(manager).createWidget(PriceWidget.class, R.layout.price_widget_ad);
        // The widget's time for ads has come.
        PriceWidget.getPreferences(context, widget).edit().putString("CONFIG_NEXT_TIME_FOR_ADS",
                DateUtils.formatIsoDate(new Date(System.currentTimeMillis() - 60_000))).commit();
        // This load serves the default data unchanged, with links intact.
        loadAds();
        // The widget is updated after the load, so it builds its flipper from the stored ad
        // content and its downloaded image.
        PriceWidget.updateWidget(context, manager, widget);

        ViewFlipper flipper = shadowOf(manager).getViewFor(widget).findViewById(R.id.appwidget_ad_viewflipper);
        assertEquals(1, flipper.getChildCount());
        ImageView image = flipper.getChildAt(0).findViewById(R.id.ad_imageview);
        assertEquals(View.VISIBLE, image.getVisibility());
        // The drawable is present only when the saved image file was decoded, which is why this
        // test draws with native graphics.
        assertNotNull(image.getDrawable());
        assertEquals("Track every market in one place", ((TextView) flipper.getChildAt(0).findViewById(R.id.ad_textview)).getText().toString());
    }

    /**
     * The alarm price and the last price start equal, and every alarm built here is enabled.
     */
    private static Alarm alarm(String coin, String exchange, String market, AlarmType type, String price, String currency, String notes) {
        Alarm alarm = new Alarm();
        alarm.setCoin(coin);
        alarm.setExchange(exchange);
        alarm.setMarketName(market);
        alarm.setAlarmType(type);
        alarm.setAlarmPrice(new BigDecimal(price));
        alarm.setLastPrice(new BigDecimal(price));
        alarm.setCurrency(currency);
        alarm.setNotes(notes);
        alarm.setEnabled(true);
        return alarm;
    }

    /** The default portfolio and "Savings" holding ETH, and an alarm on each coin. */
    private static void twoPortfoliosAndTwoAlarms() throws Exception {
        // Markets for both coins are stored first, so the alarms and the portfolio item name
        // markets that exist.
        coinsAndMarkets(market("Binance", "BTC", "USDT"), market("Kraken", "ETH", "EUR"));
        offMain(() -> {
            Portfolio savings = new Portfolio();
            savings.setName("Savings");
            savings.setCurrency("EUR");
            // The item below uses savings.getId() right after the insert, so insertPortfolio has
            // to set the generated id on the object.
            PortfolioDao.getInstance().insertPortfolio(savings);
            PortfolioItem item = new PortfolioItem();
            item.setPortfolioId(savings.getId());
            item.setCoin("ETH");
            item.setExchange("Kraken");
            item.setMarketName("ETH-EUR");
            item.setAmount(new BigDecimal("2.5"));
            item.setPaid(new BigDecimal("4000"));
            PortfolioDao.getInstance().insertItem(item);
            RepositoryAdapter alarms = RepositoryAdapter.getAlarmInstance();
            alarms.insertAlarm(alarm("BTC", "Binance", "BTC-USDT", AlarmType.ABOVE, "65000", "USD", "moon"));
            // The second note holds a comma and quotes, so the CSV export has to quote and escape
            // it.
            alarms.insertAlarm(alarm("ETH", "Kraken", "ETH-EUR", AlarmType.BELOW, "1500", "EUR", "dip, \"buy\""));
            return null;
        });
    }

    /** The screen that the drawer's item opens in MainActivity. */
    private static Fragment openFromTheDrawer(int item) {
        // performIdentifierAction triggers the drawer item as a tap would, and idle() lets the
        // navigation finish before the screen is read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle();
        return screen(activity);
    }

    /** Checks every chip of the group, as the user taps them. */
    private static void tapAll(ChipGroup chips) {
        for (int i = 0; i < chips.getChildCount(); i++) {
            // performClick toggles a chip, so calling this on chips that are already checked would
            // uncheck them.
            chips.getChildAt(i).performClick();
        }
    }

    private static String clipboard() {
        ClipData clip = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class).getPrimaryClip();
        // Returns null when nothing has been copied yet. export() copies an empty string first, so
        // its wait starts from empty text rather than null.
        return clip == null ? null : clip.getItemAt(0).getText().toString();
    }

    private static void copy(String text) {
        RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("test", text));
    }

    /** The Export screen from the drawer, with both portfolios and both alarms chosen by their chips. */
    private static View exportScreenWithAllChosen() throws Exception {
        twoPortfoliosAndTwoAlarms();
        View screen = openFromTheDrawer(R.id.nav_export).requireView();
        ChipGroup portfolios = screen.findViewById(R.id.portfolioChips), alarms = screen.findViewById(R.id.alarmChips);
        // The chips are filled asynchronously from the database, so the test waits until each
        // group has two.
        await("chips", () -> portfolios.getChildCount() == 2 && alarms.getChildCount() == 2);
        View export = screen.findViewById(R.id.exportButton);
        // Export stays disabled until something is chosen, and choosing all four chips enables it.
        assertFalse(export.isEnabled());
        tapAll(portfolios);
        tapAll(alarms);
        assertTrue(export.isEnabled());
        return screen;
    }

    private static String export(View screen, int radio) throws Exception {
        // Emptying the clipboard first lets the wait tell this export's text from the previous
        // export's text.
        copy("");
        // The format's radio button is clicked and the looper idled before Export is pressed, so
        // the chosen format is in effect.
        screen.findViewById(radio).performClick();
        idle();
        screen.findViewById(R.id.exportButton).performClick();
        await("exported", () -> !clipboard().isEmpty());
        return clipboard();
    }

    @Test
    public void exportCopiesTheChosenPortfoliosAndAlarmsAsJsonCsvAndTsv() throws Exception {
        View screen = exportScreenWithAllChosen();
        // Portfolio 1 is the first run's default with no items, portfolio 2 is Savings with its
        // one item, and the alarms follow. The note with a comma is wrapped in quotes, with its
        // inner quotes doubled.
        String csv = "Type\nportfolio,1,My portfolio,USD,30\nportfolio,2,Savings,EUR,30\nportfolioItem,2,ETH,Kraken,ETH-EUR,2.5,4000\n"
                + "alarm,BTC,Binance,BTC-USDT,65000,ABOVE,USD,moon,true,false,false,30\n"
                + "alarm,ETH,Kraken,ETH-EUR,1500,BELOW,EUR,\"dip, \"\"buy\"\"\",true,false,false,30\n";
        assertEquals(csv, export(screen, R.id.radio_button_csv));
        // TSV is the CSV with tabs in place of commas, except the note: it holds no tab, so it is
        // written unquoted as dip, "buy".
        assertEquals(csv.replace(",", "\t").replace("\"dip\t \"\"buy\"\"\"", "dip, \"buy\""), export(screen, R.id.radio_button_tsv));
        // JSON nests each portfolio's items inside it, escapes the note's quotes with backslashes
        // and writes amounts and prices as bare numbers.
        assertEquals("{\"portfolios\":[{\"id\":1,\"name\":\"My portfolio\",\"currency\":\"USD\",\"portfolioItems\":[],\"portfolioUpdateInterval\":30},"
                + "{\"id\":2,\"name\":\"Savings\",\"currency\":\"EUR\",\"portfolioItems\":[{\"coin\":\"ETH\",\"exchange\":\"Kraken\","
                + "\"marketName\":\"ETH-EUR\",\"amount\":2.5,\"paid\":4000}],\"portfolioUpdateInterval\":30}],\"alarms\":["
                + "{\"coin\":\"BTC\",\"exchange\":\"Binance\",\"marketName\":\"BTC-USDT\",\"alarmPrice\":65000,\"alarmType\":\"ABOVE\","
                + "\"currency\":\"USD\",\"notes\":\"moon\",\"isEnabled\":true,\"useFlash\":false,\"useVibration\":false,\"marketUpdateInterval\":30},"
                + "{\"coin\":\"ETH\",\"exchange\":\"Kraken\",\"marketName\":\"ETH-EUR\",\"alarmPrice\":1500,\"alarmType\":\"BELOW\","
                + "\"currency\":\"EUR\",\"notes\":\"dip, \\\"buy\\\"\",\"isEnabled\":true,\"useFlash\":false,\"useVibration\":false,"
                + "\"marketUpdateInterval\":30}]}", export(screen, R.id.radio_button_json));
    }

    /** Reads the clipboard on the Import screen in the given format and waits for the summary. */
    private static String readClipboard(View screen, int radio) throws Exception {
        TextView summary = screen.findViewById(R.id.textViewReadDataSummary);
        // The summary is emptied so the wait notices the new result.
        summary.setText("");
        screen.findViewById(radio).performClick();
        idle();
        screen.findViewById(R.id.readFromClipboardButton).performClick();
        await("summary", () -> summary.getText().length() > 0);
        return summary.getText().toString();
    }

    @Test
    public void importReadsTheExportBackAddsTheChosenOnesAndCountsMalformedRows() throws Exception {
        export(exportScreenWithAllChosen(), R.id.radio_button_json);
        View screen = openFromTheDrawer(R.id.nav_import).requireView();
        // The export yields five items: two portfolios, one portfolio item and two alarms.
        assertEquals("Reading the data has finished, result: 5 items ok, 0 failed.", readClipboard(screen, R.id.radio_button_json));
        View importButton = screen.findViewById(R.id.importButton);
        // Import stays disabled until chips are chosen.
        assertFalse(importButton.isEnabled());
        tapAll(screen.findViewById(R.id.portfolioChips));
        tapAll(screen.findViewById(R.id.alarmChips));
        importButton.performClick();
        // Importing adds the two portfolios and two alarms as new rows beside the existing ones,
        // four of each. The item goes to the new copy of Savings, so both item rows join to a
        // portfolio named Savings.
        await("imported", () -> count("portfolios") == 4 && count("alarms") == 4);
        assertEquals(Arrays.asList("Savings", "Savings"), strings("SELECT p.name FROM portfolioItems i JOIN portfolios p ON p.id = i.portfolioId"));

        // Of these three CSV rows the summary must count one as read and two as failed: the
        // portfolio row is accepted, while the item with the amount lots and the alarm on the
        // Nowhere exchange are rejected.
        copy("portfolio,1,Cold,EUR,30\nportfolioItem,1,ETH,Kraken,ETH-EUR,lots,4000\n"
                + "alarm,BTC,Nowhere,BTC-USDT,65000,ABOVE,USD,,true,false,false,30\n");
        assertEquals("Reading the data has finished, result: 1 items ok, 2 failed.", readClipboard(screen, R.id.radio_button_csv));
    }
}
