/*
 * Looks up one cached conversion rate by its pair key. getRate binds the pair and runs the query.
 * It turns at most the first row into a CurrencyConversionRate, parsing the stored rate text as a
 * decimal and lastUpdated as an ISO date. The cursor and the pooled query are freed in a finally
 * block whatever happens.
 */
package dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import com.sybenia.cryptowidget.database.AppDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.sybenia.cryptowidget.models.entities.CurrencyConversionRate;

import alarm.DateUtils;
import app.db.AdRateInsertionAdapter;
import app.util2.AppUtils;

/**
 * DAO of the currencyConversionRates cache, one rate per pair such as "BTC-EUR". The converter
 * writes through insertionAdapter itself.
 */
public final class CurrencyRateDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<Object> insertionAdapter;

    public CurrencyRateDao(AppDatabase database) {
        this.database = database;
        this.insertionAdapter = new AdRateInsertionAdapter(this, database, 2);
    }

    /**
     * Returns null when no rate is stored for the pair.
     */
    public final CurrencyConversionRate getRate(String pair) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM currencyConversionRates WHERE pair=?", 1);
        // A null pair binds SQL NULL, which equals no stored pair, so getRate returns null.
        if (pair == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, pair);
        }
        database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(database, statement, false, null);
        try {
            final int pairIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pair");
            final int rateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rate");
            final int lastUpdatedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastUpdated");
            CurrencyConversionRate result = null;
            // moveToFirst is false on an empty result, which leaves result null; only the first
            // row is read.
            if (cursor.moveToFirst()) {
                result = new CurrencyConversionRate();
                result.setPair(cursor.isNull(pairIndex) ? null : cursor.getString(pairIndex));
                // The rate column holds text that AppUtils.parseDecimalOrNull converts; a NULL
                // column reaches it as null.
                result.setRate(AppUtils.parseDecimalOrNull(cursor.isNull(rateIndex) ? null : cursor.getString(rateIndex)));
                result.setLastUpdated(DateUtils.parseIsoDate(cursor.isNull(lastUpdatedIndex) ? null : cursor.getString(lastUpdatedIndex)));
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }
}
