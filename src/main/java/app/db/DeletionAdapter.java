/*
 * Provides reusable SQL delete statements for Room, choosing the statement text from the kind
 * given to the constructor; callers bind any placeholders before the statement runs.
 */
package app.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeletionAdapter extends SharedSQLiteStatement
{
	// Selects which statement is produced.
	public final int kind;
	
	public final Object owner;
	
	public DeletionAdapter(final Object owner, final RoomDatabase database, final int kind)
	{
		super(database);
		this.kind = kind;
		this.owner = owner;
	}
	
	@Override
	public final String createQuery()
	{
		// Kinds 0 to 5 each name their own statement; any other value, negatives included, deletes
		// from portfolioItems by id.
		return switch (kind)
		{
			case 0 -> "DELETE FROM worktag WHERE work_spec_id=?";
			case 1 -> "DELETE FROM ads";
			case 2 -> "DELETE FROM alarmTimers WHERE exchange=? AND marketName=?";
			case 3 -> "DELETE FROM coins";
			case 4 -> "DELETE FROM currencyConversionRates";
			case 5 -> "DELETE FROM markets WHERE exchange=?";
			default -> "DELETE FROM portfolioItems WHERE id=?";
		};
	}
}
