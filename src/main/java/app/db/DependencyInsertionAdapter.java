/*
 * Inserts WorkManager Dependency rows, binding work_spec_id to placeholder 1 and prerequisite_id
 * to placeholder 2. The kind and owner fields are stored, but neither the query nor the binding
 * reads them.
 */
package app.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.work.impl.model.Dependency;

/**
 * Insertion adapter of WorkManager's dependency table (work_spec_id, prerequisite_id), held by the
 * dependency form of PortfolioDao.
 */
public final class DependencyInsertionAdapter extends EntityInsertionAdapter<Dependency> {
    public final int kind;
    public final Object owner;

    public DependencyInsertionAdapter(Object owner, RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final String createQuery() {
        // With OR IGNORE, a row that breaks a table constraint is skipped instead of failing the
        // insert.
        return "INSERT OR IGNORE INTO `Dependency` (`work_spec_id`,`prerequisite_id`) VALUES (?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Dependency value) {
        EntityBindings.bindText(statement, 1, value.getWorkSpecId());
        EntityBindings.bindText(statement, 2, value.getPrerequisiteId());
    }
}
