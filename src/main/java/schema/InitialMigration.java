package schema;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Auto-migration from schema version 1 to 2: creates every table of version 2 that the old
 * database lacks; tables already present are kept with their rows.
 */
public final class InitialMigration extends Migration {
    public final int kind;

    public InitialMigration(int kind) {
        super(1, 2);
        this.kind = kind;
    }

    @Override
    public final void migrate(SupportSQLiteDatabase db) {
        for (String sql : SchemaDelegate.CREATE_TABLES) {
            db.execSQL(sql);
        }
    }
}
