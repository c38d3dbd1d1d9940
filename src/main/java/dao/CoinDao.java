package dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import com.sybenia.cryptowidget.database.AppDatabase;
import androidx.room.SharedSQLiteStatement;

import app.db.DeletionAdapter;
import app.db.UpdateAdapter;
import app.db.InsertionAdapter;

/**
 * DAO of the coins table. Its queries run in RepositoryAdapter (kind 5) and CoinSync, which use
 * database and insertAdapter (insert or replace by symbol) directly.
 */
public final class CoinDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<Object> insertAdapter;
    public final EntityDeletionOrUpdateAdapter<Object> deleteAdapter;
    public final SharedSQLiteStatement deleteAllStatement;

    public CoinDao(AppDatabase database) {
        this.database = database;
        this.insertAdapter = new InsertionAdapter(this, database, 11);
        this.deleteAdapter = new UpdateAdapter(this, database, 3);
        this.deleteAllStatement = new DeletionAdapter(this, database, 3);
    }
}
