/*
 * Runs a Room query for alarm rows when called and maps each row into a list of entities. Kind 0
 * builds Alarm objects from twelve columns, and any other kind builds AlarmUpdateInterval objects
 * from the same twelve plus a nullable updateInterval. The database comes from the owner's
 * contextProvider, so the owner must be the database-built AlarmDao. Columns are located by name,
 * so the query may select them in any order but must include every one. The statement stays with
 * this callable across calls and is released in finalize.
 */
package app.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;

import com.sybenia.cryptowidget.models.entities.Alarm;
import com.sybenia.cryptowidget.models.entities.extended.AlarmUpdateInterval;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.util2.AppUtils;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class AlarmQueryCallable implements Callable {
    /**
     * 0 selects the Alarm mapping, and every other value selects AlarmUpdateInterval.
     */
    public final int kind;
    public final AlarmDao owner;
    /**
     * Reused by every call and handed back to Room only by finalize.
     */
    public final RoomSQLiteQuery statement;

    /**
     * Keeps the owner for its database and the statement for every later call.
     */
    public AlarmQueryCallable(@NonNull AlarmDao owner, @NonNull RoomSQLiteQuery statement, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.statement = statement;
    }

    /**
     * Each call re-executes the statement and returns a new list, and an empty result gives an
     * empty list. On both branches the cursor is closed in finally, including when a column lookup
     * or a type conversion throws.
     */
    public final ArrayList queryAlarmRows() {
        int kind = this.kind;
        final RoomSQLiteQuery statement = this.statement;
        final AlarmDao owner = this.owner;
        switch (kind) {
            default: {
                // Using 'AlarmUpdateInterval' entity
                final Cursor cursor = DBUtil.query((RoomDatabase) owner.contextProvider, statement, false, null);
                try {
                    // getColumnIndexOrThrow throws when a named column is missing, before any row
                    // is read.
                    final int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    final int exchangeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "exchange");
                    final int marketNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "marketName");
                    final int coinIndex = CursorUtil.getColumnIndexOrThrow(cursor, "coin");
                    final int currencyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "currency");
                    final int notesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "notes");
                    final int isEnabledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isEnabled");
                    final int alarmTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "alarmType");
                    final int alarmPriceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "alarmPrice");
                    final int lastPriceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastPrice");
                    final int useFlashIndex = CursorUtil.getColumnIndexOrThrow(cursor, "useFlash");
                    final int useVibrationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "useVibration");
                    // Only this branch looks up updateInterval, so a query for this kind that
                    // omits it fails here.
                    final int updateIntervalIndex = CursorUtil.getColumnIndexOrThrow(cursor, "updateInterval");
                    // Sized to the row count, so adding the rows does not grow the list.
                    final ArrayList list = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        final AlarmUpdateInterval alarmUpdateInterval = new AlarmUpdateInterval();
                        // id is read without a null check, unlike the text columns.
                        alarmUpdateInterval.setId(cursor.getInt(idIndex));
                        String exchange;
                        // Each text column maps SQL NULL to a Java null explicitly before passing
                        // it to the setter.
                        if (cursor.isNull(exchangeIndex)) {
                            exchange = null;
                        } else {
                            exchange = cursor.getString(exchangeIndex);
                        }
                        alarmUpdateInterval.setExchange(exchange);
                        final String marketName;
                        if (cursor.isNull(marketNameIndex)) {
                            marketName = null;
                        } else {
                            marketName = cursor.getString(marketNameIndex);
                        }
                        alarmUpdateInterval.setMarketName(marketName);
                        final String coin;
                        if (cursor.isNull(coinIndex)) {
                            coin = null;
                        } else {
                            coin = cursor.getString(coinIndex);
                        }
                        alarmUpdateInterval.setCoin(coin);
                        final String currency;
                        if (cursor.isNull(currencyIndex)) {
                            currency = null;
                        } else {
                            currency = cursor.getString(currencyIndex);
                        }
                        alarmUpdateInterval.setCurrency(currency);
                        final String notes;
                        if (cursor.isNull(notesIndex)) {
                            notes = null;
                        } else {
                            notes = cursor.getString(notesIndex);
                        }
                        alarmUpdateInterval.setNotes(notes);
                        // Integer flags become booleans by testing for nonzero, so 1 and 2 both
                        // give true and only 0 gives false.
                        boolean enabled = false;
                        if (cursor.getInt(isEnabledIndex) != 0) {
                            enabled = true;
                        }
                        alarmUpdateInterval.setEnabled(enabled);
                        // The alarm type text goes straight to toAlarmType. An unrecognised value
                        // throws IllegalArgumentException, which abandons the whole list, while a
                        // null string gives a null type.
                        alarmUpdateInterval.setAlarmType(AlarmDao.toAlarmType(cursor.getString(alarmTypeIndex)));
                        final String alarmPrice;
                        if (cursor.isNull(alarmPriceIndex)) {
                            alarmPrice = null;
                        } else {
                            alarmPrice = cursor.getString(alarmPriceIndex);
                        }
                        // Prices are stored as text, and the stored string, or null for SQL NULL,
                        // is parsed by AppUtils.parseDecimalOrNull.
                        alarmUpdateInterval.setAlarmPrice(AppUtils.parseDecimalOrNull(alarmPrice));
                        final String lastPrice;
                        if (cursor.isNull(lastPriceIndex)) {
                            lastPrice = null;
                        } else {
                            lastPrice = cursor.getString(lastPriceIndex);
                        }
                        alarmUpdateInterval.setLastPrice(AppUtils.parseDecimalOrNull(lastPrice));
                        boolean useFlash = false;
                        if (cursor.getInt(useFlashIndex) != 0) {
                            useFlash = true;
                        }
                        alarmUpdateInterval.setUseFlash(useFlash);
                        boolean useVibration = false;
                        if (cursor.getInt(useVibrationIndex) != 0) {
                            useVibration = true;
                        }
                        alarmUpdateInterval.setUseVibration(useVibration);
                        Integer updateInterval;
                        // Kept as an Integer, so a NULL interval stays null instead of becoming 0.
                        if (cursor.isNull(updateIntervalIndex)) {
                            updateInterval = null;
                        } else {
                            updateInterval = cursor.getInt(updateIntervalIndex);
                        }
                        alarmUpdateInterval.setUpdateInterval(updateInterval);
                        // For example, a row with isEnabled 1, alarmType "BELOW" and
                        // updateInterval NULL yields an enabled entity with type BELOW and a null
                        // interval.
                        list.add(alarmUpdateInterval);
                    }
                    // The finally block closes the cursor before this list reaches the caller.
                    return list;
                }
                finally {
                    // Runs on every exit path, including exceptions thrown by toAlarmType.
                    cursor.close();
                }
            }
            // Same mapping as the default branch but without updateInterval, so only the twelve
            // shared columns are required.
            case 0: {
                // Using 'Alarm' entity
                final Cursor cursor = DBUtil.query((RoomDatabase) owner.contextProvider, statement, false, null);
                // Uses the same try/finally as the default branch, so the cursor is closed on
                // every exit.
                try {
                    // These twelve lookups match the first twelve of the default branch, and a
                    // query built for this kind may omit updateInterval.
                    final int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    final int exchangeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "exchange");
                    final int marketNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "marketName");
                    final int coinIndex = CursorUtil.getColumnIndexOrThrow(cursor, "coin");
                    final int currencyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "currency");
                    final int notesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "notes");
                    final int isEnabledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isEnabled");
                    final int alarmTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "alarmType");
                    final int alarmPriceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "alarmPrice");
                    final int lastPriceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastPrice");
                    final int useFlashIndex = CursorUtil.getColumnIndexOrThrow(cursor, "useFlash");
                    final int useVibrationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "useVibration");
                    final ArrayList list = new ArrayList(cursor.getCount());
                    // Rows are added in cursor order, so the list keeps whatever ORDER BY the
                    // query applies.
                    while (cursor.moveToNext()) {
                        final Alarm alarm = new Alarm();
                        alarm.setId(cursor.getInt(idIndex));
                        String exchange;
                        if (cursor.isNull(exchangeIndex)) {
                            exchange = null;
                        }
                        else {
                            exchange = cursor.getString(exchangeIndex);
                        }
                        alarm.setExchange(exchange);
                        String marketName;
                        if (cursor.isNull(marketNameIndex)) {
                            marketName = null;
                        }
                        else {
                            marketName = cursor.getString(marketNameIndex);
                        }
                        alarm.setMarketName(marketName);
                        String coin;
                        if (cursor.isNull(coinIndex)) {
                            coin = null;
                        }
                        else {
                            coin = cursor.getString(coinIndex);
                        }
                        alarm.setCoin(coin);
                        String currency;
                        if (cursor.isNull(currencyIndex)) {
                            currency = null;
                        }
                        else {
                            currency = cursor.getString(currencyIndex);
                        }
                        alarm.setCurrency(currency);
                        String notes;
                        if (cursor.isNull(notesIndex)) {
                            notes = null;
                        }
                        else {
                            notes = cursor.getString(notesIndex);
                        }
                        alarm.setNotes(notes);
                        boolean enabled = false;
                        if (cursor.getInt(isEnabledIndex) != 0) {
                            enabled = true;
                        }
                        alarm.setEnabled(enabled);
                        // Uses the same conversion as the default branch, with the same exception
                        // on unknown text.
                        alarm.setAlarmType(AlarmDao.toAlarmType(cursor.getString(alarmTypeIndex)));
                        String alarmPrice;
                        if (cursor.isNull(alarmPriceIndex)) {
                            alarmPrice = null;
                        }
                        else {
                            alarmPrice = cursor.getString(alarmPriceIndex);
                        }
                        // As in the default branch, NULL text reaches parseDecimalOrNull as null.
                        alarm.setAlarmPrice(AppUtils.parseDecimalOrNull(alarmPrice));
                        String lastPrice;
                        if (cursor.isNull(lastPriceIndex)) {
                            lastPrice = null;
                        }
                        else {
                            lastPrice = cursor.getString(lastPriceIndex);
                        }
                        alarm.setLastPrice(AppUtils.parseDecimalOrNull(lastPrice));
                        boolean useFlash = false;
                        if (cursor.getInt(useFlashIndex) != 0) {
                            useFlash = true;
                        }
                        alarm.setUseFlash(useFlash);
                        boolean useVibration = false;
                        if (cursor.getInt(useVibrationIndex) != 0) {
                            useVibration = true;
                        }
                        alarm.setUseVibration(useVibration);
                        list.add(alarm);
                    }
                    return list;
                }
                finally {
                    cursor.close();
                }
            }
        }
    }

    @Override
    public final Object call() {
        // Both branches call queryAlarmRows, which makes the kind choice itself.
        switch (this.kind) {
            default: {
                return this.queryAlarmRows();
            }
            case 0: {
                return this.queryAlarmRows();
            }
        }
    }

    @Override
    public final void finalize() {
        // Runs when the garbage collector reclaims the callable, so the statement goes back to
        // Room's pool only then; both branches release it the same way.
        switch (this.kind) {
            default:
                this.statement.release();
                break;
            case 0:
                this.statement.release();
                break;
        }
    }
}
