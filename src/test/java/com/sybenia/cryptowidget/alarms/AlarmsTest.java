/*
 * Exercises the alarm features end to end under Robolectric, through MainActivity's form and
 * directly through the scheduler, the receivers and the WorkManager test driver. Every test starts
 * the same way: the app points at the local exchange, gets a fresh test WorkManager and a
 * scheduler singleton built anew, has no premium, and has empty alarm, timer, ticker and market
 * tables with two USDT markets seeded. Results are read back by SQL, from the shadow AlarmManager,
 * from WorkManager's unique-work info and from the shadow NotificationManager. Asynchronous steps
 * are waited for with await or idle before anything is asserted.
 */
package com.sybenia.cryptowidget.alarms;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.sybenia.cryptowidget.AppTestRunner;
import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.database.AppDatabase;
import com.sybenia.cryptowidget.enums.AlarmType;
import com.sybenia.cryptowidget.models.entities.Alarm;
import com.sybenia.cryptowidget.models.entities.Coin;
import com.sybenia.cryptowidget.receiver.AlarmActionReceiver;
import com.sybenia.cryptowidget.services.OnUpgradeReceiver;
import com.sybenia.cryptowidget.ui.alarms.AddAlarmFragment;
import com.sybenia.cryptowidget.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import alarm.AlarmNotifier;
import alarm.AlarmScheduler;
import app.alarm.TickerAlarmCurrencyPair;
import app.ui3.RepositoryAdapter;
import exchangeserver.ExchangeServer;
import listeners.BillingListener;

import static com.sybenia.cryptowidget.TestSupport.await;
import static com.sybenia.cryptowidget.TestSupport.coinsAndMarkets;
import static com.sybenia.cryptowidget.TestSupport.idle;
import static com.sybenia.cryptowidget.TestSupport.market;
import static com.sybenia.cryptowidget.TestSupport.offMain;
import static com.sybenia.cryptowidget.TestSupport.query;
import static com.sybenia.cryptowidget.TestSupport.removePremium;
import static com.sybenia.cryptowidget.TestSupport.screen;
import static com.sybenia.cryptowidget.TestSupport.startStandIn;
import static com.sybenia.cryptowidget.TestSupport.testWorkManager;
import static com.sybenia.cryptowidget.TestSupport.useStandIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Alarms created and edited in the form from MainActivity, their
 * polling scheduled through AlarmManager or WorkManager, the tick with its duplicate guard, the
 * notification and its Disable action, and the reschedule after boot. Tickers come from the local
 * exchange stand-in (stubs/exchangeserver), where Binance BTC-USDT trades between 60,000 and 70,000.
 */
@RunWith(AppTestRunner.class)
public class AlarmsTest {
    /**
     * Robolectric's application, used for the database, WorkManager and the receivers.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs once for the class, so every test's tickers come from the same running exchange.
     */
    @BeforeClass
    public static void standIn() throws IOException {
        startStandIn();
    }

    /**
     * The singleton is nulled so the next AlarmScheduler.getInstance() creates one for this test
     * instead of reusing an earlier test's. Premium is removed so that a save from the form is
     * refused until a test calls buyPremium. Tables are cleared here as well as after, because
     * rows written by earlier test classes would otherwise reach the first test.
     */
    @Before
    public void freshAlarmsWithoutPremium() throws Exception {
        useStandIn();
        testWorkManager();
        AlarmScheduler.instance = null;
        removePremium();
        clearTables();
        coinsAndMarkets(market("Binance", "BTC", "USDT"), market("Binance", "ETH", "USDT"));
    }

    /**
     * The database outlives a test (and other test classes fill it); the next application start
     * reschedules the timers stored, so none are left behind.
     */
    @After
    public void clearTables() throws Exception {
        // Runs off the main thread, like the other database access in these tests.
        offMain(() -> {
            // markets is emptied as well, so after the reseed in setup only the two seeded markets
            // exist.
            for (String table : new String[] {"alarms", "alarmTimers", "tickers", "markets"}) {
                AppDatabase.getDatabase(context).getOpenHelper().getWritableDatabase().execSQL("DELETE FROM " + table);
            }
            return null;
        });
    }

    /**
     * Builds an unsaved ABOVE alarm priced in USD on the coin's USDT market; for example
     * alarm("BTC", "70000", true) gives market "BTC-USDT" and alarm price 70000.
     */
    private static Alarm alarm(String coin, String price, boolean enabled) {
        Alarm alarm = new Alarm();
        alarm.setExchange("Binance");
        alarm.setMarketName(coin + "-USDT");
        alarm.setCoin(coin);
        alarm.setCurrency("USD");
        alarm.setAlarmType(AlarmType.ABOVE);
        alarm.setAlarmPrice(new BigDecimal(price));
        alarm.setEnabled(enabled);
        return alarm;
    }

    /**
     * The repository returns the new row id as a long; the int is later used in WHERE id=? and as
     * the notification id.
     */
    private static int insert(Alarm alarm) throws Exception {
        return offMain(() -> (int) RepositoryAdapter.getAlarmInstance().insertAlarm(alarm));
    }

    /** Premium as the store grants it: a purchase handed to the app's own purchase listener. */
    private static void buyPremium() throws Exception {
        // An acknowledged purchase of "premium_subscription" with an empty signature.
        Purchase purchase = new Purchase("{\"productIds\":[\"premium_subscription\"],\"purchaseToken\":\"t\",\"acknowledged\":true}", "");
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        new BillingListener(21).onPurchasesUpdated(ok, Collections.singletonList(purchase));
    }

    private static RecyclerView alarmList(MainActivity activity) {
        return activity.findViewById(R.id.alarm_item_list);
    }

    /** Waits until the form shows the market's ticker and a price; returns the form. */
    private static AddAlarmFragment formWithTicker(MainActivity activity) throws Exception {
        await("alarm form", () -> screen(activity) instanceof AddAlarmFragment);
        AddAlarmFragment form = (AddAlarmFragment) screen(activity);
        await("ticker and price", () -> form.viewModel.selectedTicker.getValue() != null
                && ((TickerAlarmCurrencyPair) form.viewModel.selectedTicker.getValue()).lastCalculatedPrice != null
                && form.viewModel.alarmPrice.getValue() != null);
        return form;
    }

    @Test
    public void anAlarmSavedFromTheFormIsStoredWithItsTimerAndListedOnlyWithPremium() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The floating button on the start screen opens the empty alarm form.
        activity.findViewById(R.id.fab).performClick();
        await("alarm form", () -> screen(activity) instanceof AddAlarmFragment);
        AddAlarmFragment form = (AddAlarmFragment) screen(activity);
        // Bitcoin picked from the coin list; its only market is then chosen by the form.
        form.viewModel.coin.postValue(new Coin("BTC", "Bitcoin", 9));
        formWithTicker(activity);
        // The price is typed in, as a user would enter it.
        form.binding.editTextAlarmPrice.setText("70000");
        idle();
        assertTrue(activity.findViewById(R.id.fab).isEnabled());
        assertTrue(form.binding.switchIsEnabled.isChecked());
        assertEquals("USD", form.binding.currencyDropdownAutoCompleteTextView.getText().toString());

        // This first save is refused because setup removed premium, so no row is written.
        activity.findViewById(R.id.fab).performClick();
        idle();
        assertEquals("0", query("SELECT COUNT(*) FROM alarms"));

        buyPremium();
        // The same form, saved again after the purchase.
        activity.findViewById(R.id.fab).performClick();
        await("listed", () -> alarmList(activity) != null && alarmList(activity).getAdapter().getItemCount() == 1);
        assertEquals("1", query("SELECT COUNT(*) FROM alarms"));
        assertEquals("70000", query("SELECT alarmPrice FROM alarms WHERE marketName='BTC-USDT' AND isEnabled=1 AND currency='USD'"));
        // A new alarm's market gets a timer with interval 30; a long interval like this is served
        // by periodic work rather than AlarmManager, which the next lines confirm.
        assertEquals("30", query("SELECT updateInterval FROM alarmTimers WHERE exchange='Binance' AND marketName='BTC-USDT'"));
        // Unique work is named "PRICE_UPDATE_WORK_FOR_" plus exchange, an underscore and market
        // name.
        WorkInfo work = WorkManager.getInstance(activity).getWorkInfosForUniqueWork("PRICE_UPDATE_WORK_FOR_Binance_BTC-USDT").get().get(0);
        assertEquals(WorkInfo.State.ENQUEUED, work.getState());
    }

    @Test
    public void anAlarmWithoutALastPriceIsListedAndEditingKeepsItsStoredPrice() throws Exception {
        // Inserted without a last price, so its list row shows an empty last-price text.
        int id = insert(alarm("BTC", "70000", true));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await("row", () -> alarmList(activity).findViewHolderForAdapterPosition(0) != null);
        RecyclerView.ViewHolder row = alarmList(activity).findViewHolderForAdapterPosition(0);
        assertEquals("", ((android.widget.TextView) row.itemView.findViewById(R.id.alarm_item_lastprice)).getText().toString());

        row.itemView.performClick();
        AddAlarmFragment form = formWithTicker(activity);
        assertEquals(id, (int) form.viewModel.alarmId);
        // compareTo ignores scale, so "70000" and "70000.00" both pass where equals would not.
        assertEquals(0, new BigDecimal("70000").compareTo(form.binding.editTextAlarmPrice.getValue()));
        buyPremium();
        activity.findViewById(R.id.fab).performClick();
        // lastPrice is null until the save writes it, so its appearance marks the save as done;
        // the stored alarm price must still be the one entered, not the ticker.
        await("saved", () -> query("SELECT lastPrice FROM alarms WHERE id=?", id) != null);
        assertEquals("70000", query("SELECT alarmPrice FROM alarms WHERE id=?", id));
    }

    /** Runs the one-time ticker loads that wait for the network, as WorkManager would. */
    private void runTicks() throws Exception {
        // Only work tagged "OneTime" that is still ENQUEUED is released; setAllConstraintsMet lets
        // the test driver run work that would otherwise wait for the network.
        WorkManager work = WorkManager.getInstance(context);
        offMain(() -> {
            for (WorkInfo info : work.getWorkInfosByTag("OneTime").get()) {
                if (info.getState() == WorkInfo.State.ENQUEUED) {
                    WorkManagerTestInitHelper.getTestDriver(context).setAllConstraintsMet(info.getId());
                }
            }
            return null;
        });
    }

    @Test
    public void shortIntervalsArmAlarmManagerLongOnesPeriodicWorkAndASecondTickInsideTheIntervalIsRefused() throws Exception {
        // 100000 is above the whole trading range, so no crossing is notified here.
        insert(alarm("BTC", "100000", true));
        // The interval is in minutes: 5 arms a repeating AlarmManager alarm of 5 × 60,000 =
        // 300,000 ms.
        offMain(() -> { AlarmScheduler.getInstance().setUpdateInterval("Binance", "BTC-USDT", 5); return null; });
        ShadowAlarmManager alarms = shadowOf(AlarmScheduler.getInstance().alarmManager);
        // Exactly one alarm is armed at this point.
        ShadowAlarmManager.ScheduledAlarm armed = alarms.getScheduledAlarms().get(0);
        assertEquals(5 * 60_000L, armed.getIntervalMs());
        // The first tick is the load right away; its ticker is stored.
        runTicks();
        String loaded = query("SELECT price FROM tickers WHERE exchange='Binance' AND marketName='BTC-USDT'");
        // The exchange trades between 60,000 and 70,000, so a loaded price must lie above 60,000.
        assertTrue(new BigDecimal(loaded).compareTo(new BigDecimal("60000")) > 0);

        // The alarm fires again at once: its tick is refused, the new trade is not loaded.
        ExchangeServer.addTrade("Binance", "BTC", "USDT", new BigDecimal(loaded).add(BigDecimal.ONE), BigDecimal.ONE);
        // Handing the armed PendingIntent's saved intent to the receiver acts as the alarm firing.
        new AlarmActionReceiver().onReceive(context, shadowOf(armed.operation).getSavedIntent());
        runTicks();
        // The trade one above the stored price was added, yet the stored price is unchanged, which
        // shows the second tick was refused.
        assertEquals(loaded, query("SELECT price FROM tickers WHERE exchange='Binance' AND marketName='BTC-USDT'"));

        // Interval 0 switches the updates off: the armed alarm is cancelled and none is armed anew.
        offMain(() -> { AlarmScheduler.getInstance().setUpdateInterval("Binance", "BTC-USDT", 0); return null; });
        // Interval 0 cancels the armed alarm.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        offMain(() -> { AlarmScheduler.getInstance().setUpdateInterval("Binance", "BTC-USDT", 30); return null; });
        // A 30-minute interval arms no AlarmManager alarm and enqueues the market's periodic work
        // instead.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        WorkInfo work = WorkManager.getInstance(context).getWorkInfosForUniqueWork("PRICE_UPDATE_WORK_FOR_Binance_BTC-USDT").get().get(0);
        assertEquals(WorkInfo.State.ENQUEUED, work.getState());
    }

    @Test
    public void aCrossingPostsTheNotificationWhoseDisableActionDisablesTheAlarm() throws Exception {
        // An alarm in a currency the converter has no rate for is skipped; the next one is still checked.
        Alarm pound = alarm("BTC", "60000", true);
        // No conversion rate to GBP exists, so this alarm is skipped during the check.
        pound.setCurrency("GBP");
        insert(pound);
        // At 60000 ABOVE and a trading range of 60,000 to 70,000, this USD alarm crosses on the
        // first tick; its row id is also the notification id.
        int id = insert(alarm("BTC", "60000", true));
        offMain(() -> { AlarmScheduler.getInstance().setUpdateInterval("Binance", "BTC-USDT", 5); return null; });
        runTicks();
        // The NotificationManager from the notifier's own context, where its notifications are
        // posted.
        NotificationManager notifications = AlarmNotifier.context.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(notifications).getNotification(id);
        assertEquals(2, notification.actions.length);

        // Action 0 carries the Disable intent.
        Intent disable = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        assertEquals("com.sybenia.broadcast.receiver.DISABLE_ALARM", disable.getAction());
        new AlarmActionReceiver().onReceive(context, disable);
        // Disabling runs asynchronously, so the flag is polled; the notification must also be gone
        // afterwards.
        await("disabled", () -> "0".equals(query("SELECT isEnabled FROM alarms WHERE id=?", id)));
        assertNull(shadowOf(notifications).getNotification(id));
    }

    @Test
    public void aFormOpenedForAMarketNoLongerStoredStillTakesTheAlarmTypeGiven() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        Bundle arguments = new Bundle();
        // The argument is "exchange|market|type". BTC-EUR is not among the seeded markets, yet the
        // third field still has to set the type.
        arguments.putString("ARGUMENTS_MARKET_ID", "Binance|BTC-EUR|BELOW");
        // Navigates straight to the form with these arguments, without passing through the list.
        Navigation.findNavController(activity, R.id.nav_host_fragment_content_main).navigate(R.id.nav_addAlarmFragment, arguments);
        await("alarm form", () -> screen(activity) instanceof AddAlarmFragment);
        AddAlarmFragment form = (AddAlarmFragment) screen(activity);
        await("alarm type", () -> form.viewModel.alarmType.getValue() == AlarmType.BELOW);
    }

    @Test
    public void bootReschedulesOnlyMarketsInUse() throws Exception {
        // ETH's alarm is off: its timer row stays, but nothing uses the market.
        insert(alarm("ETH", "5000", false));
        // With no enabled alarm on ETH-USDT, only its timer row is stored and nothing is armed, as
        // the count of one below shows.
        offMain(() -> { AlarmScheduler.getInstance().setUpdateInterval("Binance", "ETH-USDT", 5); return null; });
        insert(alarm("BTC", "100000", true));
        offMain(() -> { AlarmScheduler.getInstance().setUpdateInterval("Binance", "BTC-USDT", 5); return null; });
        AlarmManager alarmManager = AlarmScheduler.getInstance().alarmManager;
        ShadowAlarmManager alarms = shadowOf(alarmManager);
        assertEquals(1, alarms.getScheduledAlarms().size());
        // A reboot clears AlarmManager.
        alarmManager.cancel(alarms.getScheduledAlarms().get(0).operation);

        // The receiver is called directly with a boot-completed intent.
        new OnUpgradeReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Timers are rescheduled in their stored order, ETH's first.
        await("rescheduled", () -> !alarms.getScheduledAlarms().isEmpty());
        List<ShadowAlarmManager.ScheduledAlarm> armed = alarms.getScheduledAlarms();
        assertEquals(1, armed.size());
        // The armed intent's "MARKET_NAME" extra shows the one rescheduled timer belongs to
        // BTC-USDT.
        assertEquals("BTC-USDT", shadowOf(armed.get(0).operation).getSavedIntent().getStringExtra("MARKET_NAME"));
    }
}
