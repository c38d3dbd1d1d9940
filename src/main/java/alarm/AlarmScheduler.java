/*
 * Keeps price and portfolio refreshes running for each exchange/market pair that a widget or alarm
 * still needs, and picks AlarmManager or WorkManager by interval. Intervals under 15 minutes go to
 * AlarmManager: a repeating alarm, or single exact alarms when the force-exact preference is on.
 * Longer intervals go to a unique periodic WorkManager job named by getWorkName. Each pair's
 * interval and request code live in an AlarmTimer row reached through RateStore. setUpdateInterval
 * cancels the mechanism the new interval does not use, schedules the one it does, then creates,
 * updates or deletes that row. isMarketInUse gates scheduling, and for pairs nothing uses it also
 * cancels both mechanisms.
 */
package alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import androidx.work.WorkManager;
import androidx.work.PeriodicWorkRequest;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;

import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.database.AppDatabase;
import com.sybenia.cryptowidget.models.entities.Alarm;
import com.sybenia.cryptowidget.models.entities.AlarmTimer;
import com.sybenia.cryptowidget.receiver.AlarmActionReceiver;
import com.sybenia.cryptowidget.widget.PortfolioBigWidget;
import com.sybenia.cryptowidget.widget.PortfolioSmallWidget;
import com.sybenia.cryptowidget.widget.PriceWidget;
import com.sybenia.cryptowidget.workers.LoadTickerWorker;
import com.sybenia.cryptowidget.workers.PortfolioUpdateWorker;

import kotlin.collections.CollectionsKt;
import app.dao.AlarmDao;
import dao.AlarmTimerDao;
import app.widget.ErrorReporter;
import ratecache.RateStore;
import app.ui3.RepositoryAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.util2.AppUtils;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.WorkRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Used as a process-wide singleton through getInstance. All intents, PendingIntents and system
 * services go through the localized context captured at construction.
 */
public final class AlarmScheduler {

    /**
     * Timer store used for findTimer and saveTimer on AlarmTimer rows; its alarmTimerDao is used
     * directly for the max-request-code query and the row delete.
     */
    public final RateStore alarmTimerRepository;
    /**
     * isMarketInUse casts its target to AlarmDao to query for enabled alarms.
     */
    public final RepositoryAdapter database;
    /**
     * Created lazily by the first getInstance call and reused afterwards.
     */
    public static AlarmScheduler instance;

    /**
     * Localized context from LocaleUtils, used for intents, PendingIntents, system services and
     * widget preferences.
     */
    public final LocaleContext context;
    public final AlarmManager alarmManager;
    public final WorkManager workManager;

    /**
     * The constructor reads LocaleUtils.localizedContext and the RateStore and RepositoryAdapter
     * singletons, so these must be available before the first getInstance call.
     */
    public AlarmScheduler() {
        AppDatabase db = AppDatabase.instance;
        alarmTimerRepository = RateStore.getInstance();
        database = RepositoryAdapter.getAlarmInstance();

        context = LocaleUtils.localizedContext;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        workManager = WorkManager.getInstance(context);
    }

    public static AlarmScheduler getInstance() {
        if (instance == null) {
            instance = new AlarmScheduler();
        }
        return instance;
    }

    /**
     * Unique work name shared by enqueuePeriodicWork, cancelAll, isMarketInUse and the alarm
     * intent extras; e.g. exchange "Ex" and market "M" give "PRICE_UPDATE_WORK_FOR_Ex_M", and
     * portfolio 3 gives "PRICE_UPDATE_WORK_FOR_Portfolio_3".
     */
    public static String getWorkName(String exchange, String marketName) {
        return "PRICE_UPDATE_WORK_FOR_" + exchange + "_" + marketName;
    }

    /**
     * Prüft ob die Kursabfrage via AlarmManager schon versendet wurde
     */
    public static boolean tryClaimUpdate(String exchange, String marketName) {
        AppDatabase db = AppDatabase.instance;
        RateStore repo = RateStore.getInstance();
        AlarmTimer timer = repo.findTimer(exchange, marketName);

        // A claim is refused while the current time is before lastUpdated plus the interval plus
        // 20 seconds of slack. E.g. a last update at 10:00 with a 5-minute interval blocks claims
        // until 10:05:20. A timer without lastUpdated can always be claimed.
        if (timer.getLastUpdated() != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(timer.getLastUpdated());
            calendar.add(Calendar.MINUTE, timer.getUpdateInterval());
            calendar.add(Calendar.SECOND, 20);
            if (calendar.getTime().after(new Date())) {
                return false;
            }
        }

        // Stamping and saving now means a second caller in the same window gets false.
        timer.setLastUpdated(new Date());
        RateStore.getInstance().saveTimer(timer);
        return true;
    }

    /**
     * Enqueues one immediate one-time load, then arms the next run one interval from now. Without
     * force-exact this is a repeating alarm carrying the inexact action; with it,
     * rescheduleExactAlarm sets one exact alarm. For portfolios marketName holds the numeric
     * portfolio id, hence the parseInt.
     */
    public void scheduleAlarm(AlarmTimer alarmTimer) {
        String key = Preferences.context.getString(R.string.prefkey_forceexact);
        boolean forceExact = Preferences.sharedPreferences.getBoolean(key, false);
        boolean isPortfolio = alarmTimer.getExchange().equals("Portfolio");

        if (isPortfolio) {
            workManager.enqueue(PortfolioUpdateWorker.createAlarmRequest(Integer.parseInt(alarmTimer.getMarketName()), true));
        } else {
            workManager.enqueue(LoadTickerWorker.createOneTimeRequest(alarmTimer.getExchange(), alarmTimer.getMarketName(), true));
        }

        Context context = this.context;

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (!forceExact) {
            Intent alarmIntent = createAlarmIntent(alarmTimer, forceExact);
            // Request codes are offset by 100000000. cancelAlarm and rescheduleExactAlarm use the
            // same offset, so they address this same PendingIntent. FLAG_UPDATE_CURRENT swaps in
            // the new extras when the PendingIntent already exists.
            int requestCode = 100000000 + alarmTimer.getAlarmManagerRequestCode();
            PendingIntent alarmPendingIntent =
                    PendingIntent.getBroadcast(context, requestCode, alarmIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT
                                    | PendingIntent.FLAG_IMMUTABLE);

            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MINUTE, alarmTimer.getUpdateInterval());

            // The first trigger is one interval ahead, because the immediate load was just
            // enqueued; after that it repeats every interval. E.g. 5 minutes gives 5 × 1000 × 60 =
            // 300000 ms, computed in long arithmetic.
            alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(),
                    (long) alarmTimer.getUpdateInterval() * 1000L * 60L,
                    alarmPendingIntent);
            Log.d("t", "broadcastAlarmRequest alarmTimer=" + alarmTimer + " requestCode=" + requestCode);
        } else {
            rescheduleExactAlarm(alarmTimer);
        }
    }

    /**
     * Timers whose pair is no longer used are skipped. isMarketInUse has already cancelled their
     * alarms and work.
     */
    public void scheduleAll(List<AlarmTimer> alarmTimers) {
        for (AlarmTimer timer : alarmTimers) {
            // A market that nothing uses any more keeps its timer row but is not scheduled.
            if (!isMarketInUse(timer.getExchange(), timer.getMarketName())) continue;
            // WorkManager runs periodic work no more often than every 15 minutes, so shorter
            // intervals need AlarmManager.
            if (timer.getUpdateInterval() < 15) {
                // exakte Abfragen nutzen AlarmManager
                scheduleAlarm(timer);
            } else {
                // ungenaue (gesparte) Abfragen nutzen WorkManager
                enqueuePeriodicWork(timer.getExchange(), timer.getMarketName(), timer.getUpdateInterval());
            }
        }
    }

    /**
     * Does nothing if the pair has no timer row. Both the inexact and the force-exact
     * PendingIntent are looked up, because their different actions make them distinct
     * PendingIntents under the same request code, and either may be armed.
     */
    public void cancelAlarm(String exchange, String marketName) {
        AlarmTimer alarmTimer = alarmTimerRepository.findTimer(exchange, marketName);
        if (alarmTimer == null) {
            return;
        }

        // FLAG_NO_CREATE makes getBroadcast return null when no matching PendingIntent exists, so
        // only alarms that were actually set get cancelled.
        int pendingIntentFlags = PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE;

        Intent alarmIntent = createAlarmIntent(alarmTimer, false);
        int requestCode = alarmTimer.getAlarmManagerRequestCode() + 100000000;
        Context context = this.context;
        PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, requestCode, alarmIntent, pendingIntentFlags);
        AlarmManager alarmMgr = this.alarmManager;
        if (alarmPendingIntent != null) {
            Log.d("t", "cancelAlarmRequest Market NOT FORCE_EXACT=" + alarmTimer + " requestCode=" + (100000000 + alarmTimer.getAlarmManagerRequestCode()));
            alarmMgr.cancel(alarmPendingIntent);
        }

        alarmIntent = createAlarmIntent(alarmTimer, true);
        requestCode = 100000000 + alarmTimer.getAlarmManagerRequestCode();
        alarmPendingIntent = PendingIntent.getBroadcast(context, requestCode, alarmIntent, pendingIntentFlags);
        if (alarmPendingIntent != null) {
            Log.d("t", "cancelAlarmRequest Market FORCE_EXACT=" + alarmTimer + " requestCode=" + (100000000 + alarmTimer.getAlarmManagerRequestCode()));
            alarmMgr.cancel(alarmPendingIntent);
        }
    }

    /**
     * Cancels each timer through the mechanism its interval selects: AlarmManager below 15
     * minutes, otherwise the unique periodic work. Timer rows are kept.
     */
    public void cancelAll(List<AlarmTimer> alarmTimers) {
        for (AlarmTimer timer : alarmTimers) {
            if (timer.getUpdateInterval() < 15) {
                cancelAlarm(timer.getExchange(), timer.getMarketName());
            } else {
                String exchange = timer.getExchange();
                String marketName = timer.getMarketName();
                String workName = getWorkName(exchange, marketName);
                workManager.cancelUniqueWork(workName);
            }
        }
    }

    /**
     * Prüft ob der Exchange+Markt noch von einem Widget genutzt wird
     * und entfernt dann gegebenenfalls den Work bzw. Alarm
     */
    public boolean isMarketInUse(String exchange, String marketName) {
        Context context = this.context;

        // A null exchange or market name fails at once with a RuntimeException naming both values.
        if (exchange == null || marketName == null) {
            throw new RuntimeException(String.format("checkIfExchangeMarketIsStillInUse exchange=%s marketName=%s", exchange, marketName));
        }

        // A non-portfolio pair is in use if any price widget is configured for it or any enabled
        // alarm matches it. A portfolio pair is in use only if a big or small portfolio widget
        // shows that portfolio id.
        boolean isPortfolio = exchange.equals("Portfolio");
        if (!isPortfolio) {
            int[] priceWidgetIds = WidgetBroadcaster.getWidgetIds(PriceWidget.class.getCanonicalName());
            boolean isMarketStillInUse = false;
            for (int widgetId : priceWidgetIds) {
                SharedPreferences prefs = PriceWidget.getPreferences(context, widgetId);
                String widgetExchange = prefs.getString("CONFIG_EXCHANGE", null);
                String widgetMarketName = prefs.getString("CONFIG_NAME", null);
                if (exchange.equals(widgetExchange) && marketName.equals(widgetMarketName)) {
                    isMarketStillInUse = true;
                    break;
                }
            }

            if (isMarketStillInUse) {
                return true;
            }

            // Check Alarms
            AlarmDao dao = (AlarmDao) database.target;
            // Only whether any row matches is used below, although each row is mapped into a full
            // Alarm object.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM alarms WHERE exchange=? AND marketName=? AND isEnabled=1", 2);
            query.bindString(1, exchange);
            query.bindString(2, marketName);
            RoomDatabase db = (RoomDatabase) dao.contextProvider;
            // Room throws here if the thread is inside a suspending transaction, because this
            // query blocks.
            db.assertNotSuspendingTransaction();
            Cursor cursor = DBUtil.query(db, query, false, null);
            List<Alarm> alarms;
            try {
                int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                int exchangeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "exchange");
                int marketNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "marketName");
                int coinIndex = CursorUtil.getColumnIndexOrThrow(cursor, "coin");
                int currencyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "currency");
                int notesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "notes");
                int isEnabledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isEnabled");
                int alarmTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "alarmType");
                int alarmPriceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "alarmPrice");
                int lastPriceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastPrice");
                int useFlashIndex = CursorUtil.getColumnIndexOrThrow(cursor, "useFlash");
                int useVibrationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "useVibration");
                alarms = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    Alarm alarm = new Alarm();
                    alarm.setId(cursor.getInt(idIndex));
                    alarm.setExchange(cursor.isNull(exchangeIndex) ? null : cursor.getString(exchangeIndex));
                    alarm.setMarketName(cursor.isNull(marketNameIndex) ? null : cursor.getString(marketNameIndex));
                    alarm.setCoin(cursor.isNull(coinIndex) ? null : cursor.getString(coinIndex));
                    alarm.setCurrency(cursor.isNull(currencyIndex) ? null : cursor.getString(currencyIndex));
                    alarm.setNotes(cursor.isNull(notesIndex) ? null : cursor.getString(notesIndex));
                    alarm.setEnabled(cursor.getInt(isEnabledIndex) != 0);
                    alarm.setAlarmType(AlarmDao.toAlarmType(cursor.getString(alarmTypeIndex)));
                    alarm.setAlarmPrice(AppUtils.parseDecimalOrNull(cursor.isNull(alarmPriceIndex) ? null : cursor.getString(alarmPriceIndex)));
                    alarm.setLastPrice(AppUtils.parseDecimalOrNull(cursor.isNull(lastPriceIndex) ? null : cursor.getString(lastPriceIndex)));
                    alarm.setUseFlash(cursor.getInt(useFlashIndex) != 0);
                    alarm.setUseVibration(cursor.getInt(useVibrationIndex) != 0);
                    alarms.add(alarm);
                }
            } finally {
                cursor.close();
                query.release();
            }
            if (!alarms.isEmpty()) {
                return true;
            }
        } else {
            // For portfolios marketName is the id as text, e.g. "3" becomes 3. A non-numeric value
            // throws NumberFormatException.
            int portfolioId = Integer.parseInt(marketName);

            int[] widgetIds = WidgetBroadcaster.getWidgetIds(PortfolioBigWidget.class.getCanonicalName());
            boolean isMarketStillInUse = false;
            for (int widgetId : widgetIds) {
                SharedPreferences prefs = PortfolioBigWidget.getWidgetPreferences(context, widgetId);
                // A widget without CONFIG_PORTFOLIO_ID reads as -1.
                if (portfolioId == prefs.getInt("CONFIG_PORTFOLIO_ID", -1)) {
                    isMarketStillInUse = true;
                    break;
                }
            }

            if (isMarketStillInUse) {
                return true;
            }

            widgetIds = WidgetBroadcaster.getWidgetIds(PortfolioSmallWidget.class.getCanonicalName());
            isMarketStillInUse = false;
            for (int widgetId : widgetIds) {
                SharedPreferences prefs = PortfolioSmallWidget.getPreferences(context, widgetId);
                if (portfolioId == prefs.getInt("CONFIG_PORTFOLIO_ID", -1)) {
                    isMarketStillInUse = true;
                    break;
                }
            }

            if (isMarketStillInUse) {
                return true;
            }
        }
        // Reached only when nothing uses the pair. Both alarm variants and the periodic work are
        // cancelled before returning false, so this check also stops the pair's updates.
        cancelAlarm(exchange, marketName);

        String workName = getWorkName(exchange, marketName);
        workManager.cancelUniqueWork(workName);
        return false;
    }

    /**
     * The action differs between exact and inexact use, which keeps the two PendingIntents built
     * from this intent distinct. The extras tell AlarmActionReceiver which pair to load and which
     * work name belongs to it.
     */
    public Intent createAlarmIntent(AlarmTimer alarmTimer, boolean forceExact) {
        Intent intent = new Intent(context, AlarmActionReceiver.class);
        String action = forceExact ? "com.sybenia.broadcast.receiver.LOAD_TICKER_ALARM_MANAGER_FORCE_EXACT"
                : "com.sybenia.broadcast.receiver.LOAD_TICKER_ALARM_MANAGER";
        intent.setAction(action);
        intent.putExtra("WORK_NAME", getWorkName(alarmTimer.getExchange(), alarmTimer.getMarketName()));
        intent.putExtra("EXCHANGE", alarmTimer.getExchange());
        intent.putExtra("MARKET_NAME", alarmTimer.getMarketName());
        return intent;
    }

    /**
     * Builds and saves a new timer whose request code is one above the current maximum in
     * alarmTimers, e.g. a maximum of 7 gives 8, so each timer's PendingIntent gets its own code.
     */
    public AlarmTimer createAlarmTimer(String exchange, String marketName, int updateFrequencyMinutes) {
        AlarmTimer alarmTimer = new AlarmTimer();
        alarmTimer.setExchange(exchange);
        alarmTimer.setMarketName(marketName);
        alarmTimer.setUpdateInterval(updateFrequencyMinutes);

        // ToDo: Geht das auch SQL-seitig?
        RateStore repository = this.alarmTimerRepository;
        AlarmTimerDao dao = (AlarmTimerDao) repository.alarmTimerDao;
        int newRequestCode = 0;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT MAX(alarmManagerRequestCode) FROM alarmTimers", 0);
        dao.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(dao.database, query, false, null);
        try {
            // If the cursor has no row, the code stays 0 and the increment below makes it 1.
            if (cursor.moveToFirst()) {
                newRequestCode = cursor.getInt(0);
            }
        } finally {
            cursor.close();
            query.release();
        }
        newRequestCode++;

        alarmTimer.setAlarmManagerRequestCode(newRequestCode);
        repository.saveTimer(alarmTimer);
        return alarmTimer;
    }

    /**
     * Falls back to 30 minutes when the pair has no timer or its stored interval is 0.
     */
    public int getUpdateInterval(String exchange, String marketName) {
        AlarmTimer alarmTimer = alarmTimerRepository.findTimer(exchange, marketName);
        if (alarmTimer != null && alarmTimer.getUpdateInterval() != 0) {
            return alarmTimer.getUpdateInterval();
        }
        return 30;
    }

    /**
     * Each call arms a single alarm, not a repeating one, one interval from now. It uses the
     * force-exact intent and the same offset request code as scheduleAlarm, so it replaces any
     * pending exact alarm for this timer.
     */
    public void rescheduleExactAlarm(AlarmTimer alarmTimer) {
        Log.d("t", "rescheduleExactAlarm=" + alarmTimer);
        Intent alarmIntent = createAlarmIntent(alarmTimer, true);
        int pendingIntentNumber = 100000000 + alarmTimer.getAlarmManagerRequestCode();
        Context context = this.context;
        PendingIntent alarmPendingIntent =
                PendingIntent.getBroadcast(context, pendingIntentNumber, alarmIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                                | PendingIntent.FLAG_IMMUTABLE);

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, alarmTimer.getUpdateInterval());

        // When exact alarms are not permitted the SecurityException is caught and an inexact
        // alarm is set instead, so the updates go on.
        try {
            this.alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmPendingIntent);
        } catch (SecurityException ex) {
            this.alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmPendingIntent);
        }
    }

    /**
     * Registers unique periodic work under getWorkName. ExistingPeriodicWorkPolicy.UPDATE changes
     * an already enqueued job of that name instead of adding a second one. Portfolios run
     * PortfolioUpdateWorker with the parsed id; other pairs run LoadTickerWorker. WorkManager
     * raises periods below its 15-minute minimum to that minimum.
     */
    public void enqueuePeriodicWork(String exchange, String marketName, int updateFrequencyMinutes) {
        boolean isPortfolio = exchange.equals("Portfolio");
        if (isPortfolio) {
            int portfolioId = Integer.parseInt(marketName);
            // alle x Minuten Kurs laden
            PeriodicWorkRequest.Builder builder =
                    new PeriodicWorkRequest.Builder(PortfolioUpdateWorker.class, updateFrequencyMinutes, TimeUnit.MINUTES);
            // Bedingungen für die Ausführung setzen
            Set triggers = CollectionsKt.toSet(new LinkedHashSet<>());
            // Positional Constraints: a connected network is required, with no charging, idle,
            // battery or storage conditions, -1 for both content-trigger delays and an empty set
            // of content URI triggers.
            builder.setConstraints(new Constraints(NetworkType.CONNECTED, false, false, false, false, -1L, -1L, triggers));
            // Failed runs are retried after linearly growing delays, starting from WorkManager's
            // minimum backoff.
            builder = builder.setBackoffCriteria(BackoffPolicy.LINEAR, WorkRequest.MIN_BACKOFF_MILLIS, TimeUnit.MILLISECONDS);
            builder.setInputData(PortfolioUpdateWorker.buildInputData(portfolioId, 0, 0, true));
            PeriodicWorkRequest request =
                    builder
                            .addTag("Portfolio-" + String.valueOf(portfolioId))
                            .addTag("Periodic")
                            .build();
            // Same unique name that cancelAll and isMarketInUse use to cancel the work.
            String tag = getWorkName("Portfolio", String.valueOf(portfolioId));
            workManager.enqueueUniquePeriodicWork(tag, ExistingPeriodicWorkPolicy.UPDATE, request);
        } else {
            // With a zero delay the first run may start as soon as the constraints are met.
            Long initialDelay = 0L;
            // alle x Minuten Kurs laden
            PeriodicWorkRequest.Builder builder =
                    new PeriodicWorkRequest.Builder(LoadTickerWorker.class, updateFrequencyMinutes, TimeUnit.MINUTES);
            // Bedingungen für die Ausführung setzen
            Set triggers = CollectionsKt.toSet(new LinkedHashSet<>());
            builder.setConstraints(new Constraints(NetworkType.CONNECTED, false, false, false, false, -1L, -1L, triggers));
            TimeUnit unit = TimeUnit.MILLISECONDS;
            builder = builder.setBackoffCriteria(BackoffPolicy.LINEAR, WorkRequest.MIN_BACKOFF_MILLIS, unit);
            builder.setInputData(LoadTickerWorker.buildInputData(exchange, marketName, true));
            builder = builder
                    .addTag(marketName + "@" + exchange)
                    .addTag("Periodic");
            if (initialDelay != null) {
                // verzögerter Start, darf nicht überlaufen
                builder.setInitialDelay(initialDelay, unit);
                // With the delay of 0 set above, the overflow check always passes.
                if (!(Long.MAX_VALUE - System.currentTimeMillis() > unit.toMillis(initialDelay))) {
                    throw new IllegalArgumentException("The given initial delay is too large and will cause an overflow!");
                }
            }
            PeriodicWorkRequest request = builder.build();

            String tag = getWorkName(exchange, marketName);
            workManager.enqueueUniquePeriodicWork(tag, ExistingPeriodicWorkPolicy.UPDATE, request);
        }
    }

    /**
     * Applies a new interval for a pair and brings the timer row in line. An interval of 0
     * schedules nothing and deletes the row. Any other value schedules the matching mechanism, but
     * only while the pair is in use.
     */
    public void setUpdateInterval(String exchange, String marketName, int updateFrequencyMinutes) {
        // Evaluated first. If nothing uses the pair, this call has already cancelled its alarms
        // and work, and nothing new is scheduled below.
        boolean isInUse = isMarketInUse(exchange, marketName);
        // WorkMangers oder AlarmManagers zum Abfragen setzen

        RateStore repository = this.alarmTimerRepository;
        if (updateFrequencyMinutes < 15) {
            // exakter Trigger alle x Minuten
            // AlarmManagers
            String workName = getWorkName(exchange, marketName);
            workManager.cancelUniqueWork(workName);
            if (isInUse && updateFrequencyMinutes > 0) {
                try {
                    AlarmTimer existingAlarmTimer = repository.findTimer(exchange, marketName);
                    // The old exact alarm is cancelled before a new timer with a fresh request
                    // code is created, because the old PendingIntent sits under the old code.
                    if (existingAlarmTimer != null && existingAlarmTimer.getUpdateInterval() < 15) {
                        cancelAlarm(exchange, marketName);
                    }

                    // createAlarmTimer saves a new row, so the lookup further down finds it and
                    // only adjusts the interval if it differs.
                    AlarmTimer newAlarmTimer = createAlarmTimer(exchange, marketName, updateFrequencyMinutes);
                    scheduleAlarm(newAlarmTimer);
                } catch (Exception ex) {
                    ErrorReporter.reportError(ex.getMessage(), ex);
                }
            }
        } else {
            // unexakter Trigger alle x Minuten
            // WorkManager
            cancelAlarm(exchange, marketName);
            if (isInUse) {
                enqueuePeriodicWork(exchange, marketName, updateFrequencyMinutes);
            }
        }

        // The row is created when missing and the interval is above 0, deleted when the interval
        // is 0, and otherwise given the new interval. E.g. going from 5 to 20 minutes keeps the
        // row and saves 20.
        AlarmTimer alarmTimer = repository.findTimer(exchange, marketName);
        if (alarmTimer == null && updateFrequencyMinutes > 0) {
            AlarmTimer newAlarmTimer = createAlarmTimer(exchange, marketName, updateFrequencyMinutes);
            repository.saveTimer(newAlarmTimer);
        } else if (alarmTimer != null && updateFrequencyMinutes == 0) {
            // deaktiviere alarm
            cancelAlarm(exchange, marketName);
            AlarmTimerDao dao = (AlarmTimerDao) repository.alarmTimerDao;
            String timerExchange = alarmTimer.getExchange();
            String timerMarketName = alarmTimer.getMarketName();
            dao.database.assertNotSuspendingTransaction();
            // The prepared delete statement takes exchange and then marketName as its two
            // parameters, and nulls are bound explicitly.
            SupportSQLiteStatement statement = dao.deleteStatement.acquire();
            if (timerExchange == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, timerExchange);
            }
            if (timerMarketName == null) {
                statement.bindNull(2);
            } else {
                statement.bindString(2, timerMarketName);
            }
            // The delete runs in a transaction, and the statement is returned to its pool in
            // finally even if the delete throws.
            dao.database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                dao.database.setTransactionSuccessful();
            } finally {
                dao.database.endTransaction();
                dao.deleteStatement.release(statement);
            }
        } else if (alarmTimer != null && updateFrequencyMinutes != alarmTimer.getUpdateInterval()) {
            alarmTimer.setUpdateInterval(updateFrequencyMinutes);
            repository.saveTimer(alarmTimer);
        }
    }

}
