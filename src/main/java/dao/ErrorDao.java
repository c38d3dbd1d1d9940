/*
 * Writes error rows and removes old ones. insert stores any number of errors in one transaction.
 * deleteOld binds a row count and a cutoff date to a shared delete statement and runs it in its
 * own transaction. Each method checks first that it is not inside a suspending transaction.
 */
package dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import com.sybenia.cryptowidget.database.AppDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Date;

import alarm.DateUtils;
import app.dao.ErrorDeleteQuery;
import app.db.InsertionAdapter;

/**
 * DAO of the error log.
 */
public final class ErrorDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<Object> insertAdapter;
    public final SharedSQLiteStatement deleteOldStatement;
    public final SharedSQLiteStatement deleteAllStatement;

    public ErrorDao(AppDatabase database) {
        this.database = database;
        this.insertAdapter = new InsertionAdapter(this, database, 2);
        this.deleteOldStatement = new ErrorDeleteQuery(database, 0);
        this.deleteAllStatement = new ErrorDeleteQuery(database, 1);
    }

    public final void insert(com.sybenia.cryptowidget.models.entities.Error... errors) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The cast passes the varargs array as the Object... argument itself, so each error
            // becomes one row; a call with no errors still opens and commits an empty transaction.
            insertAdapter.insert((Object[]) errors);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Keeps at most keep rows, the newest by errorDate, and drops every row dated before before.
     */
    public final void deleteOld(int keep, Date before) {
        database.assertNotSuspendingTransaction();
        // The shared statement is bound before the transaction opens and is returned through
        // release in the finally block, even if the delete throws.
        final SupportSQLiteStatement statement = deleteOldStatement.acquire();
        statement.bindLong(1, keep);
        // The cutoff is bound as ISO-formatted text; when formatting gives null, SQL NULL is bound
        // instead.
        final String date = DateUtils.formatIsoDate(before);
        if (date == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, date);
        }
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteOldStatement.release(statement);
        }
    }
}
