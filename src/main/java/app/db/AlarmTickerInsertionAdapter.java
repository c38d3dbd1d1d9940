/*
 * Picks by kind one of two INSERT OR REPLACE statements and the EntityBindings method that fills
 * its placeholders. Room's EntityInsertionAdapter takes the SQL text from createQuery and calls
 * bind for each entity, so both switches must branch on the same kind value.
 */
package app.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sybenia.cryptowidget.models.entities.Alarm;
import com.sybenia.cryptowidget.models.entities.Ticker;

/**
 * Insertion adapter; kind 9 inserts alarms (a saved alarm replaces the row with its id) and
 * any other kind tickers.
 */
public final class AlarmTickerInsertionAdapter extends EntityInsertionAdapter<Object> {
    public final int kind;
    public final Object owner;

    public AlarmTickerInsertionAdapter(Object owner, RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final String createQuery() {
        switch (this.kind) {
            case 9:
                // nullif turns an alarm id of 0 into NULL, so SQLite picks the id, while a nonzero
                // id replaces the row with that id.
                return "INSERT OR REPLACE INTO `alarms` (`id`,`exchange`,`marketName`,`coin`,`currency`,`notes`,`isEnabled`,`alarmType`,`alarmPrice`,`lastPrice`,`useFlash`,`useVibration`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
            default:
                return "INSERT OR REPLACE INTO `tickers` (`id`,`exchange`,`marketName`,`priceLow`,`priceHigh`,`volume`,`price`,`priceChange`,`priceChangePercentage`,`priceDate`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
        }
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object entity) {
        switch (this.kind) {
            case 9:
                EntityBindings.bindAlarm(statement, (Alarm) entity);
                return;
            // Any kind other than 9 casts to Ticker, so an Alarm passed under another kind throws
            // ClassCastException.
            default:
                EntityBindings.bindTicker(statement, (Ticker) entity);
        }
    }
}
