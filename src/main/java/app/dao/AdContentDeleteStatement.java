/*
 * Supplies the SQL that Room compiles once and reuses for deleting ad content: kind 0 empties the
 * adContents table, and any other kind deletes only the row whose adId is bound to the single
 * parameter.
 */
package app.dao;

import androidx.annotation.NonNull;

import androidx.room.RoomDatabase;

import androidx.room.SharedSQLiteStatement;

public final class AdContentDeleteStatement extends SharedSQLiteStatement {
    public final int kind;

    public AdContentDeleteStatement(@NonNull RoomDatabase transaction, int kind) {
        super(transaction);
        this.kind = kind;
    }

    @Override
    @NonNull
    public final String createQuery() {
        switch (this.kind) {
            case 0:
                return "DELETE FROM adContents";
            default:
                return "DELETE FROM adContents WHERE adId=?";
        }
    }
}
