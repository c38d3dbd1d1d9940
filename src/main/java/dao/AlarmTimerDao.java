/*
 * Stores and reads AlarmTimer rows through Room. insert runs the adapter call inside one
 * transaction. find and getAll bind a query, run it to get a cursor and pass the cursor to
 * readAll, which turns each row into an AlarmTimer. Every read closes its cursor and releases its
 * pooled query in a finally block, so both are freed even when mapping throws. Each method first
 * checks that it is not running inside a suspending transaction.
 */
package dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import com.sybenia.cryptowidget.database.AppDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.sybenia.cryptowidget.models.entities.AlarmTimer;

import java.util.ArrayList;
import java.util.List;

import alarm.DateUtils;
import app.db.DeletionAdapter;
import app.db.InsertionAdapter;

/**
 * DAO of the alarmTimers table, one row per polled market (exchange, marketName). Callers such as
 * AlarmScheduler also run their own queries on database and deleteStatement.
 */
public final class AlarmTimerDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<Object> insertAdapter;
    public final SharedSQLiteStatement deleteStatement;

    public AlarmTimerDao(AppDatabase database) {
        this.database = database;
        this.insertAdapter = new InsertionAdapter(this, database, 0);
        this.deleteStatement = new DeletionAdapter(this, database, 2);
    }

    /**
     * Stores the timer, replacing the row of the same market.
     */
    public final void insert(AlarmTimer timer) {
        // Room throws here when called from a suspending (coroutine) transaction; the check comes
        // before beginTransaction, so no transaction is opened in that case.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapter.insert(timer);
            // Without this mark, endTransaction rolls back, so an exception from insertAdapter
            // leaves the table as it was.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns null when the market has no timer.
     */
    public final AlarmTimer find(String exchange, String marketName) {
        // The 2 is the number of bind arguments; acquire takes the query from Room's shared pool,
        // and release in the finally block returns it.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM alarmTimers WHERE exchange=? AND marketName=?", 2);
        // A null argument is bound as SQL NULL, and a comparison with NULL is never true, so the
        // query matches no row and find returns null.
        if (exchange == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, exchange);
        }
        if (marketName == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, marketName);
        }
        database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(database, statement, false, null);
        try {
            final List<AlarmTimer> timers = readAll(cursor);
            // Only the first row is returned; if several rows match, readAll still maps them all
            // and the rest are dropped.
            return timers.isEmpty() ? null : timers.get(0);
        } finally {
            cursor.close();
            statement.release();
        }
    }

    public final List<AlarmTimer> getAll() {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM alarmTimers", 0);
        database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(database, statement, false, null);
        try {
            return readAll(cursor);
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Column indexes are looked up by name once, before the loop, so a missing column throws
     * before any row is read, even on an empty result; text columns map NULL to null, while the
     * int columns are read with getInt.
     */
    private static List<AlarmTimer> readAll(Cursor cursor) {
        final int exchangeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "exchange");
        final int marketNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "marketName");
        final int updateIntervalIndex = CursorUtil.getColumnIndexOrThrow(cursor, "updateInterval");
        final int requestCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "alarmManagerRequestCode");
        final int lastUpdatedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastUpdated");
        // getCount sizes the list in advance; an empty result gives an empty list, never null.
        final List<AlarmTimer> result = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            final AlarmTimer timer = new AlarmTimer();
            timer.setExchange(cursor.isNull(exchangeIndex) ? null : cursor.getString(exchangeIndex));
            timer.setMarketName(cursor.isNull(marketNameIndex) ? null : cursor.getString(marketNameIndex));
            timer.setUpdateInterval(cursor.getInt(updateIntervalIndex));
            timer.setAlarmManagerRequestCode(cursor.getInt(requestCodeIndex));
            // lastUpdated is stored as an ISO date string and parsed back to a Date; a NULL column
            // is passed to the parser as null.
            timer.setLastUpdated(DateUtils.parseIsoDate(cursor.isNull(lastUpdatedIndex) ? null : cursor.getString(lastUpdatedIndex)));
            result.add(timer);
        }
        return result;
    }
}
