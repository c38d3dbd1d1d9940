/*
 * Exposes the alarm list for the alarms screen as LiveData that Room re-queries when the alarms or
 * the alarm timers change. Each row also carries its market's update interval. A separate
 * `refreshing` flag, initially false, tracks manual refreshes.
 */
package app.alarm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.dao.AlarmDao;
import app.dao.AlarmQueryCallable;
import app.ui3.RepositoryAdapter;

import com.sybenia.cryptowidget.database.AppDatabase;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RoomTrackingLiveData;

public final class AlarmsViewModel extends ViewModel {

    public final MutableLiveData refreshing;
    public final RoomTrackingLiveData alarmsWithIntervals;
    public final RepositoryAdapter database;
    /**
     * Starts at 0: the battery prompt has not been shown.
     */
    public int batteryPromptShown;

    public AlarmsViewModel() {
        AppDatabase instance = AppDatabase.instance;
        RepositoryAdapter alarmRepository = RepositoryAdapter.getAlarmInstance();
        this.batteryPromptShown = 0;
        this.database = alarmRepository;
        this.refreshing = new MutableLiveData(Boolean.FALSE);
        AlarmDao dao = (AlarmDao) alarmRepository.target;
        // Throws at once if the repository has no DAO, before any query is built.
        dao.getClass();
        // The sub-select gives each alarm the `updateInterval` of the timer row with the same
        // exchange and market name; an alarm without such a row gets null.
        RoomSQLiteQuery stmt = RoomSQLiteQuery.acquire("SELECT *, (SELECT updateInterval FROM alarmTimers x WHERE y.exchange=x.exchange AND y.marketName=x.marketName) AS updateInterval FROM alarms y", 0);
        // Both table names are tracked, so a change to either one re-runs the query; `false` means
        // the query does not run inside a transaction.
        this.alarmsWithIntervals = (RoomTrackingLiveData) ((RoomDatabase) dao.contextProvider).getInvalidationTracker().createLiveData(new String[]{"alarmTimers", "alarms"}, false, new AlarmQueryCallable(dao, stmt, 1));
    }
}
