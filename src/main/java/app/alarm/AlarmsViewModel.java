package app.alarm;

import androidx.lifecycle.c0_2;
import androidx.lifecycle.z0_2;

import app.dao.AlarmDao;
import app.dao.AlarmQueryCallable;
import app.ui3.RepositoryAdapter;

import com.sybenia.cryptowidget.database.AppDatabase;

import k1.a0_2;
import k1.d0_2;
import k1.f0_2;

public final class AlarmsViewModel extends z0_2 {

    public final c0_2 alarmsEnabled;
    public final f0_2 alarmsWithIntervals;
    public final RepositoryAdapter database;
    /**
     * Sort mode starts at 0.
     */
    public int sortMode;

    public AlarmsViewModel() {
        AppDatabase instance = AppDatabase.instance;
        RepositoryAdapter alarmViews = RepositoryAdapter.getAlarmInstance();
        this.sortMode = 0;
        this.database = alarmViews;
        this.alarmsEnabled = new c0_2(Boolean.FALSE);
        AlarmDao dao = (AlarmDao) alarmViews.target;
        dao.getClass();
        // The subquery takes each alarm's interval from the timer row with the same exchange and
        // market; alarms without one get NULL. No bind arguments.
        d0_2 stmt = d0_2.C("SELECT *, (SELECT updateInterval FROM alarmTimers x WHERE y.exchange=x.exchange AND y.marketName=x.marketName) AS updateInterval FROM alarms y", 0);
        // Both tables are listed, so a change in either refreshes the list.
        this.alarmsWithIntervals = ((a0_2) dao.contextProvider).e.b(new String[]{"alarmTimers", "alarms"}, new AlarmQueryCallable(dao, stmt, 1));
    }
}
