package com.sybenia.cryptowidget;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;
import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.sybenia.cryptowidget.database.AppDatabase;
import com.sybenia.cryptowidget.enums.Entitlement;
import com.sybenia.cryptowidget.models.entities.Coin;
import com.sybenia.cryptowidget.models.entities.Market;
import com.sybenia.cryptowidget.ui.main.MainActivity;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import alarm.Preferences;
import api.ApiFactory;
import app.loader.AppInitializer;
import app.ui3.RepositoryAdapter;
import exchangeserver.ExchangeServer;

import static org.robolectric.Shadows.shadowOf;

/** What the test classes share: threads, waiting, the stand-in, the database and MainActivity's screen. */
public class TestSupport {
    private static String standIn;

    /** Starts the exchange stand-in (stubs/exchangeserver) afresh from its data and points the app's requests at it. */
    public static void startStandIn() throws IOException {
        standIn = "127.0.0.1:" + ExchangeServer.start(0);
        useStandIn();
    }

    /** Points the app's exchange requests at the stand-in started last. */
    public static void useStandIn() {
        System.setProperty(ApiFactory.HOST_PROPERTY, standIn);
    }

    /** WorkManager's test instance: work runs on the caller's thread once the test driver lets it. */
    public static void testWorkManager() {
        WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication(),
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    /** Runs the body on a thread of its own: Room and the exchanges refuse the main thread (the test thread under Robolectric). */
    public static <T> T offMain(Callable<T> body) throws Exception {
        ExecutorService thread = Executors.newSingleThreadExecutor();
        try {
            return thread.submit(body).get(60, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw (Exception) e.getCause();
        } finally {
            thread.shutdown();
        }
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, as the app's background work posts to it, until the condition holds. */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            idle();
            if (condition.call()) return;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out: " + what);
    }

    /** The first column of the query's first row, or null. */
    public static String query(String sql, Object... args) throws Exception {
        return offMain(() -> {
            try (Cursor cursor = AppDatabase.instance.getOpenHelper().getReadableDatabase().query(sql, args)) {
                return cursor.moveToFirst() ? cursor.getString(0) : null;
            }
        });
    }

    /** The database cleared and seeded as a first run leaves it (the default portfolio, the periodic work). */
    public static void firstRun() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppDatabase db = AppDatabase.getDatabase(context);
        offMain(() -> {
            db.clearAllTables();
            new AppInitializer(context, 2).run();
            return null;
        });
    }

    /** Bitcoin and Ethereum in the coin list, and the given markets stored. */
    public static void coinsAndMarkets(Market... markets) throws Exception {
        offMain(() -> {
            AppDatabase.getCoinRepository().updateAll(Arrays.asList(new Coin("BTC", "Bitcoin", 9), new Coin("ETH", "Ethereum", 8)));
            RepositoryAdapter.getMarketInstance().updateAll(Arrays.asList(markets));
            return null;
        });
    }

    /** The exchange's market base-quote. */
    public static Market market(String exchange, String base, String quote) {
        Market market = new Market();
        market.setExchange(exchange);
        market.setMarketName(base + "-" + quote);
        market.setExchangeSymbol(base + quote);
        market.setBaseCurrency(base);
        market.setQuoteCurrency(quote);
        return market;
    }

    /** No premium subscription date and no coupon date stored (Preferences keeps one SharedPreferences for the whole run). */
    public static void removePremium() {
        Preferences.sharedPreferences.edit().remove(Preferences.getEntitlementKey(Entitlement.PREMIUM_SUBSCRIPTION))
                .remove(Preferences.context.getString(R.string.prefkey_freeuntil)).commit();
    }

    /** The fragment that the activity's nav host shows. */
    public static Fragment screen(FragmentActivity activity, int host) {
        NavHostFragment navHost = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(host);
        return navHost.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The screen that MainActivity shows. */
    public static Fragment screen(MainActivity activity) {
        return screen(activity, R.id.nav_host_fragment_content_main);
    }
}
