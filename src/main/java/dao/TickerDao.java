/*
 * Inserts and deletes Ticker rows. Each call runs in its own Room transaction, which is committed
 * only if the adapter call returns without throwing.
 */
package dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import com.sybenia.cryptowidget.database.AppDatabase;

import com.sybenia.cryptowidget.models.entities.Ticker;

import app.db.AlarmTickerInsertionAdapter;
import app.db.UpdateAdapter;

/**
 * DAO of the tickers table.
 */
public final class TickerDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<Object> insertAdapter;
    public final EntityDeletionOrUpdateAdapter<Object> deleteAdapter;

    public TickerDao(AppDatabase database) {
        this.database = database;
        this.insertAdapter = new AlarmTickerInsertionAdapter(this, database, 10);
        this.deleteAdapter = new UpdateAdapter(this, database, 9);
    }

    /**
     * Stores the ticker (a ticker with an existing id replaces that row) and returns its id.
     */
    public final long insert(Ticker ticker) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The id is read inside the transaction, but the finally block runs endTransaction
            // before the value reaches the caller, so the returned id belongs to a committed row.
            final long id = insertAdapter.insertAndReturnId(ticker);
            database.setTransactionSuccessful();
            return id;
        } finally {
            database.endTransaction();
        }
    }

    public final void delete(Ticker ticker) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle returns the number of affected rows, which is dropped here, so a ticker that
            // matches no row is not reported.
            deleteAdapter.handle(ticker);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
