package app.widget;

import com.sybenia.cryptowidget.models.entities.Alarm;

import alarm.AlarmScheduler;

import androidx.room.RoomDatabase;

import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.dao.AlarmDao;

import app.ui3.RepositoryAdapter;

/**
 * Constructor takes targetId then type. Type 0 deletes an alarm by id; any other type treats
 * targetId as a portfolio id.
 */
public final class WidgetUpdateTask implements Runnable {

    public final int type;
    public final int targetId;

    public WidgetUpdateTask(int targetId, int type) {
        this.type = type;
        this.targetId = targetId;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                RepositoryAdapter adapter = DaoHolder.dao;
                // Read before deleting so its exchange and market are still known afterwards.
                Alarm alarm = adapter.getAlarm(this.targetId);
                AlarmDao alarmDao = (AlarmDao) adapter.target;
                RoomDatabase database = (RoomDatabase) alarmDao.contextProvider;
                database.assertNotSuspendingTransaction();
                SharedSQLiteStatement deleteStatement = (SharedSQLiteStatement) alarmDao.prefsProvider;
                SupportSQLiteStatement deleteAlarmStmt = deleteStatement.acquire();
                deleteAlarmStmt.bindLong(1, (long) this.targetId);
                database.beginTransaction();
                try {
                    deleteAlarmStmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                } finally {
                    // Runs even if the delete throws, so the statement is always released.
                    database.endTransaction();
                    deleteStatement.release(deleteAlarmStmt);
                }
                AlarmScheduler.getInstance().isMarketInUse(alarm.getExchange(), alarm.getMarketName());
                return;
            case 1:
                AlarmScheduler.getInstance().isMarketInUse("Portfolio", String.valueOf(this.targetId));
                return;
            default:
                AlarmScheduler.getInstance().isMarketInUse("Portfolio", String.valueOf(this.targetId));
                return;
        }
    }
}
