/*
 * Supplies SQL for Room's reusable alarm statements: kind 0 deletes the alarm whose id is bound to
 * the one parameter, and any other kind disables that alarm by setting isEnabled to 0.
 */
package app.dao;

import androidx.annotation.NonNull;

import com.sybenia.cryptowidget.database.AppDatabase;

import androidx.room.SharedSQLiteStatement;

public final class AlarmWriteStatement extends SharedSQLiteStatement {
    public final int kind;

    public AlarmWriteStatement(@NonNull AppDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    @NonNull
    public final String createQuery() {
        switch (this.kind) {
            case 0:
                return "DELETE FROM alarms WHERE id=?";
            default:
                return "UPDATE alarms SET isEnabled=0 WHERE id=?;";
        }
    }
}
