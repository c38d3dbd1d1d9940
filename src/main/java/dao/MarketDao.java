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
 * DAO of the markets table, keyed by (exchange, marketName). Its queries run in RepositoryAdapter
 * (kind 6), which uses database and insertAdapter (insert or replace) directly.
 */
public final class MarketDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<Object> insertAdapter;
    public final EntityDeletionOrUpdateAdapter<Object> deleteAdapter;
    public final SharedSQLiteStatement deleteByExchangeStatement;

    public MarketDao(AppDatabase database) {
        this.database = database;
        this.insertAdapter = new InsertionAdapter(this, database, 14);
        this.deleteAdapter = new UpdateAdapter(this, database, 6);
        this.deleteByExchangeStatement = new DeletionAdapter(this, database, 5);
    }
}
