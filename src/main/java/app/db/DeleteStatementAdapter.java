package app.db;

import k1.a0_2;

public final class DeleteStatementAdapter extends i.d_2
{
	// Selects which statement is produced.
	public final int kind;
	
	public final Object entity;
	
	public DeleteStatementAdapter(final Object entity, final a0_2 database, final int kind)
	{
		super(database);
		this.kind = kind;
		this.entity = entity;
	}
	
	@Override
	public final String n()
	{
		// Kinds 1, 3 and 4 clear the whole table and take no parameters. Any kind outside 0 to 5
		// deletes from portfolioItems by id.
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
