package app.widget;

import com.sybenia.cryptowidget.models.entities.Alarm;

import alarm.AlarmScheduler;

import androidx.room.RoomDatabase;

import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.dao.AlarmDao;

import app.ui3.RepositoryAdapter;

/**
 * Constructor takes targetId then type. Type 0 disables an alarm by id; any other type treats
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
                RepositoryAdapter repository = AlarmRepositoryHolder.repository;
                // Read before disabling so its exchange and market are at hand afterwards.
                Alarm alarm = repository.getAlarm(this.targetId);
                AlarmDao alarmDao = (AlarmDao) repository.target;
                RoomDatabase database = (RoomDatabase) alarmDao.contextProvider;
                database.assertNotSuspendingTransaction();
                // "UPDATE alarms SET isEnabled=0 WHERE id=?"
                SharedSQLiteStatement disableStatement = (SharedSQLiteStatement) alarmDao.prefsProvider;
                SupportSQLiteStatement statement = disableStatement.acquire();
                statement.bindLong(1, this.targetId);
                database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    database.setTransactionSuccessful();
                } finally {
                    // Runs even if the update throws, so the statement is always released.
                    database.endTransaction();
                    disableStatement.release(statement);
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
