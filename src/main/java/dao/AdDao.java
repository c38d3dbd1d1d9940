package dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;

import com.sybenia.cryptowidget.database.AppDatabase;
import androidx.room.SharedSQLiteStatement;

import app.dao.AdContentDeleteStatement;
import app.db.AdUpdateAdapter;
import app.db.InsertionAdapter;
import app.db.UpdateAdapter;

/**
 * DAO of the adContents table (the texts and images of each ad, per language); the ads table
 * itself goes through AdContentDao. GcmTaskScheduler (kind 9) runs the transactions on these
 * fields: deleteAdContentsStatement deletes the contents of one ad, contentDeleteAdapter deletes
 * one content, contentUpsertAdapter inserts or updates by (adId, language).
 */
public final class AdDao {
    public final RoomDatabase database;
    public final SharedSQLiteStatement deleteAdContentsStatement;
    public final SharedSQLiteStatement deleteAllStatement;
    public final EntityDeletionOrUpdateAdapter<Object> contentDeleteAdapter;
    public final EntityUpsertionAdapter<Object> contentUpsertAdapter;

    public AdDao(AppDatabase database) {
        this.database = database;
        this.deleteAdContentsStatement = new AdContentDeleteStatement(database, 1);
        this.deleteAllStatement = new AdContentDeleteStatement(database, 0);
        this.contentDeleteAdapter = new UpdateAdapter(this, database, 1);
        this.contentUpsertAdapter = new EntityUpsertionAdapter<>(new InsertionAdapter(this, database, 7), new AdUpdateAdapter(this, database, 1));
    }
}
