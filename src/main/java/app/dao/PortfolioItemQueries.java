package app.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import com.sybenia.cryptowidget.database.AppDatabase;
import androidx.room.SharedSQLiteStatement;

import app.db.DeletionAdapter;
import app.db.UpdateAdapter;
import app.db.InsertionAdapter;
import dao.PortfolioItemDao;

/**
 * The portfolio items DAO. The repository and view models run its queries on these fields:
 * insertDao stores one item and returns its id: a new item (id 0) gets the next id, an item saved
 * again under its id (an edited holding, a holding repriced by UpdateManager through
 * PortfolioService.saveEntity) replaces its row. insertAdapter and replaceAdapter write lists of
 * items the same way; deleteStatement deletes one item by id.
 */
public final class PortfolioItemQueries implements PortfolioItemDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<Object> insertDao;
    public final EntityInsertionAdapter<Object> insertAdapter;
    public final EntityInsertionAdapter<Object> replaceAdapter;
    public final EntityDeletionOrUpdateAdapter<Object> deleteAdapter;
    public final SharedSQLiteStatement deleteStatement;

    public PortfolioItemQueries(AppDatabase database) {
        this.database = database;
        this.insertDao = new InsertionAdapter(this, database, 5);
        this.insertAdapter = new InsertionAdapter(this, database, 5);
        this.replaceAdapter = this.insertAdapter;
        this.deleteAdapter = new UpdateAdapter(this, database, 8);
        this.deleteStatement = new DeletionAdapter(this, database, 6);
    }
}
