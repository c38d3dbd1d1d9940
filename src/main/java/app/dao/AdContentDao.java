/*
 * Fills sets supplied by the caller with AdContent rows from the adContents table, keyed by adId.
 * loadAdContents takes a map from adId to a HashSet. It runs one SELECT ... IN query per batch of
 * at most 999 keys and adds one AdContent per matching row to the set stored under that row's
 * adId. The four untyped fields hold different objects depending on the constructor: object pools
 * or an empty list for the int form, or the database and three adapters built around this DAO for
 * the database form. loadAdContents casts the first field to RoomDatabase, so it relies on the
 * database-backed form.
 */
package app.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;

import com.sybenia.cryptowidget.database.AppDatabase;
import com.sybenia.cryptowidget.models.entities.AdContent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import app.db.AdRateInsertionAdapter;
import app.db.AlarmTickerInsertionAdapter;
import app.db.UpdateAdapter;
import app.db.AdUpdateAdapter;
import androidx.collection.ArrayMap;
import androidx.constraintlayout.core.SolverVariable;
import androidx.core.util.Pools;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import java.util.Set;

public final class AdContentDao {
    /**
     * Holds the RoomDatabase in the database-backed form, and a pool or null in the int form.
     */
    public Object database;
    public final Object firstTable;
    public Object secondTable;
    public Object thirdTable;

    /**
     * Builds a form with no database. Any kind other than 2 creates three pools of capacity 256
     * and a 32-slot SolverVariable array. Kind 2 leaves database and secondTable null and makes
     * firstTable an empty list.
     */
    public AdContentDao(int kind) {
        if (kind != 2) {
            this.database = new Pools.SimplePool(256);
            this.firstTable = new Pools.SimplePool(256);
            this.secondTable = new Pools.SimplePool(256);
            this.thirdTable = new SolverVariable[32];
            return;
        }

        this.database = null;
        this.firstTable = new ArrayList<>();
        this.secondTable = null;
        this.thirdTable = "";
    }

    /**
     * Database-backed form. The three adapters share this DAO and the same database: the ad delete,
     * the ad update and the ad insert.
     */
    public AdContentDao(@NonNull AppDatabase database) {
        this.database = database;
        this.firstTable = new UpdateAdapter(this, database, 2);
        this.secondTable = new AdUpdateAdapter(this, database, 2);
        this.thirdTable = new AdRateInsertionAdapter(this, database, 1);
    }

    /**
     * Precondition: keys are adId strings and values are HashSet instances, typed here only
     * through casts. An empty map returns before any query. Rows whose adId has no set in the map
     * are ignored, so callers must put an empty set under each key they want filled.
     */
    public final void loadAdContents(@NonNull ArrayMap map) {
        Set keySet = map.keySet();
        if (keySet.isEmpty()) {
            return;
        }
        // Large key sets are loaded in batches of 999.
        if (map.size() > 999) {
            // Batches of 999 stay within SQLite's default limit of 999 bound parameters. For 2,100
            // entries the recursive calls get 999, 999 and 102 keys, and each batch is small
            // enough to reach the query branch directly.
            ArrayMap batch = new ArrayMap(999);
            final int entryCount = map.size();
            int i = 0;
            int batchCount = 0;
            while (i < entryCount) {
                // The batch stores the same set objects as map, so rows added during the recursive
                // call land in the caller's sets.
                batch.put((String)map.keyAt(i), (HashSet<?>)map.valueAt(i));
                ++i;
                final int nextCount = batchCount + 1;
                batchCount = nextCount;
                if (nextCount == 999) {
                    this.loadAdContents(batch);
                    batch = new ArrayMap(999);
                    batchCount = 0;
                }
            }
            // Flushes the last partial batch, which holds the 102 tail keys in the example above.
            if (batchCount > 0) {
                this.loadAdContents(batch);
            }
            return;
        }
        final StringBuilder sb = new StringBuilder();
        sb.append("SELECT `adId`,`language`,`url`,`imageUrl`,`text`,`downloadedImagePath`,`updateId` FROM `adContents` WHERE `adId` IN (");
        final int keyCount = keySet.size();
        // Writes keyCount comma-separated placeholders, so three keys give IN (?,?,?).
        StringUtil.appendPlaceholders(sb, keyCount);
        sb.append(")");
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sb.toString(), keyCount);
        final Iterator<String> iterator = ((Iterable<String>) keySet).iterator();
        // SQLite arguments are 1-based and are bound in key-set iteration order, which does not
        // affect an IN match.
        int i = 1;
        while (iterator.hasNext()) {
            final String s = iterator.next();
            // A null key is bound as NULL, which IN never matches, so it adds no rows.
            if (s == null) {
                statement.bindNull(i);
            }
            else {
                statement.bindString(i, s);
            }
            ++i;
        }
        final Cursor cursor = DBUtil.query((RoomDatabase)this.database, statement, false, null);
        // The loop body runs once and ends through the early return or the break after the cursor
        // is closed.
        while (true) {
            try {
                final int adIdIndex = CursorUtil.getColumnIndex(cursor, "adId");
                // A result without an adId column returns with the sets untouched, and finally
                // still closes the cursor.
                if (adIdIndex == -1) {
                    return;
                }
                while (cursor.moveToNext()) {
                    if (!cursor.isNull(adIdIndex)) {
                        final String adIdKey = cursor.getString(adIdIndex);
                        final HashSet<AdContent> contents = (HashSet<AdContent>)map.getOrDefault(adIdKey, null);
                        if (contents != null) {
                            final AdContent adContent = new AdContent();
                            String adId;
                            // Fields are read by fixed positions 0 to 6, matching the SELECT
                            // column order, so that list and these indices must change together.
                            if (cursor.isNull(0)) {
                                adId = null;
                            }
                            else {
                                adId = cursor.getString(0);
                            }
                            adContent.setAdId(adId);
                            String language;
                            if (cursor.isNull(1)) {
                                language = null;
                            }
                            else {
                                language = cursor.getString(1);
                            }
                            adContent.setLanguage(language);
                            String url;
                            if (cursor.isNull(2)) {
                                url = null;
                            }
                            else {
                                url = cursor.getString(2);
                            }
                            adContent.setUrl(url);
                            String imageUrl;
                            if (cursor.isNull(3)) {
                                imageUrl = null;
                            }
                            else {
                                imageUrl = cursor.getString(3);
                            }
                            adContent.setImageUrl(imageUrl);
                            String text;
                            if (cursor.isNull(4)) {
                                text = null;
                            }
                            else {
                                text = cursor.getString(4);
                            }
                            adContent.setText(text);
                            String downloadedImagePath;
                            if (cursor.isNull(5)) {
                                downloadedImagePath = null;
                            }
                            else {
                                downloadedImagePath = cursor.getString(5);
                            }
                            adContent.setDownloadedImagePath(downloadedImagePath);
                            String updateId = null;
                            if (!cursor.isNull(6)) {
                                updateId = cursor.getString(6);
                            }
                            adContent.setUpdateId(updateId);
                            contents.add(adContent);
                        }
                    }
                }
            }
            finally {
                cursor.close();
            }
            break;
        }
    }
}
