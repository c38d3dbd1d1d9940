/*
 * Runs one of three alarm maintenance jobs for its AlarmScheduler owner, chosen by kind. Kind 0
 * cancels every WorkManager job tagged with the ticker or portfolio worker class name. It then
 * reads all alarm timers straight from the alarmTimers table and enqueues periodic work for each
 * timer with an interval of 15 or more whose market is still in use. Kind 1 reads the
 * enable-alarms preference, cancels all stored alarms, and schedules them again only when alarms
 * are on. Any other kind cancels and reschedules, through the owner, the timers whose interval is
 * below 15.
 */
package alarm;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.enums.EnableAlarmsSetting;
import com.sybenia.cryptowidget.models.entities.AlarmTimer;
import com.sybenia.cryptowidget.workers.LoadTickerWorker;
import com.sybenia.cryptowidget.workers.PortfolioUpdateWorker;

import dao.AlarmTimerDao;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import com.google.common.util.concurrent.ListenableFuture;

public final class AlarmRunnable implements Runnable {
    /**
     * Picks the job run performs; 0 and 1 have their own cases, and every other value falls to
     * default.
     */
    public final int kind;
    /**
     * Supplies the repository, the WorkManager and the cancel, schedule and enqueue operations
     * that all cases use.
     */
    public final AlarmScheduler owner;

    public AlarmRunnable(AlarmScheduler scheduler, int kind) {
        this.kind = kind;
        owner = scheduler;
    }


    @Override
    public final void run() {
        switch (kind) {
            default: {
                // Timers under 15 are handled by the owner's cancelAll and scheduleAll, in that
                // order; case 0 handles the others as WorkManager work.
                List<AlarmTimer> oldAlarms = owner.alarmTimerRepository.findAll();
                List<AlarmTimer> alarmsToCancel = oldAlarms.stream()
                    .filter(t -> t.getUpdateInterval() < 15)
                    .collect(Collectors.toList());
                List<AlarmTimer> alarmsToSchedule = oldAlarms.stream()
                    .filter(t -> t.getUpdateInterval() < 15)
                    .collect(Collectors.toList());

                owner.cancelAll(alarmsToCancel);
                owner.scheduleAll(alarmsToSchedule);
                break;
            }

            case 0: {
                WorkManager workManager = owner.workManager;
                ListenableFuture<List<WorkInfo>> tickerInfos = workManager.getWorkInfosByTag(LoadTickerWorker.class.getName());
                // Both lookups run on WorkManager's task executor. Their results are
                // read by blocking on get below.
                ListenableFuture<List<WorkInfo>> portfolioInfos = workManager.getWorkInfosByTag(PortfolioUpdateWorker.class.getName());
                try {
                    // get blocks until the lookup finishes, and the portfolio infos are appended
                    // to the ticker list so that one loop cancels both.
                    List workInfos = (List) tickerInfos.get();
                    workInfos.addAll((Collection) portfolioInfos.get());

                    for (WorkInfo info : (List<WorkInfo>) workInfos) {
                        // Each cancel has its own try, so a failing id is logged and the loop goes
                        // on with the rest.
                        try {
                            workManager.cancelWorkById(info.getId());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } catch (Exception ex) {
                    // If either lookup fails, no job is cancelled, yet the timers below are still
                    // read and enqueued.
                    ex.printStackTrace();
                }

                AlarmTimerDao alarmTimerDao = (AlarmTimerDao) owner.alarmTimerRepository.alarmTimerDao;
                // Reads the table through the DAO's database rather than through the repository;
                // the 0 is the count of bind arguments.
                RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM alarmTimers", 0);
                // Room's check that this blocking query does not run inside a suspending
                // transaction.
                alarmTimerDao.database.assertNotSuspendingTransaction();
                Cursor cursor = DBUtil.query(alarmTimerDao.database, statement, false, null);
                List<AlarmTimer> alarmTimers;
                try {
                    // Each index lookup throws if its column is missing, before any row is read.
                    int exchangeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "exchange");
                    int marketNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "marketName");
                    int updateIntervalIndex = CursorUtil.getColumnIndexOrThrow(cursor, "updateInterval");
                    int requestCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "alarmManagerRequestCode");
                    int lastUpdatedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastUpdated");
                    alarmTimers = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        AlarmTimer timer = new AlarmTimer();
                        timer.setExchange(cursor.isNull(exchangeIndex) ? null : cursor.getString(exchangeIndex));
                        timer.setMarketName(cursor.isNull(marketNameIndex) ? null : cursor.getString(marketNameIndex));
                        timer.setUpdateInterval(cursor.getInt(updateIntervalIndex));
                        timer.setAlarmManagerRequestCode(cursor.getInt(requestCodeIndex));
                        timer.setLastUpdated(DateUtils.parseIsoDate(
                            cursor.isNull(lastUpdatedIndex) ? null : cursor.getString(lastUpdatedIndex)));
                        alarmTimers.add(timer);
                    }
                } finally {
                    // Runs also when a column lookup throws, so the cursor is closed and the
                    // statement goes back to Room's pool on every path.
                    cursor.close();
                    statement.release();
                }

                alarmTimers.forEach(timer -> {
                    String exchange = timer.getExchange();
                    String market = timer.getMarketName();
                    int interval = timer.getUpdateInterval();
                    // With interval 30 and a market in use, periodic work is enqueued; an interval
                    // of 10, or a market no longer in use, is skipped here.
                    if (interval >= 15 && owner.isMarketInUse(exchange, market)) {
                        owner.enqueuePeriodicWork(exchange, market, interval);
                    }
                });
                break;
            }

            case 1: {
                // A preference that was never set counts as on, because getBoolean falls back to
                // true.
                String key = Preferences.context.getString(R.string.prefkey_enablealarms);
                EnableAlarmsSetting enableAlarmsSetting = Preferences.sharedPreferences.getBoolean(key, true)
                    ? EnableAlarmsSetting.ON : EnableAlarmsSetting.OFF;
                List<AlarmTimer> alarms = owner.alarmTimerRepository.findAll();
                if (enableAlarmsSetting == EnableAlarmsSetting.ON) {
                    // Both branches cancel first, and only with alarms on are the same timers
                    // scheduled again.
                    owner.cancelAll(alarms);
                    owner.scheduleAll(alarms);
                } else {
                    owner.cancelAll(alarms);
                }

                break;
            }
        }
    }
}
