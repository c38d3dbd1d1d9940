/*
 * Produces Room update and delete statements for app entities, one statement per kind value: kind
 * 0 rewrites every WorkSpec column, and the other kinds delete a single row by its key. Room's
 * adapter takes the SQL from createQuery and, for each entity it handles, calls bind to fill the
 * placeholders before running the statement. Both methods switch on the same final kind, so they
 * always pick matching branches, and the entity passed in must be the type that branch casts to.
 */
package app.db;

import com.sybenia.cryptowidget.models.entities.Ad;
import com.sybenia.cryptowidget.models.entities.AdContent;
import com.sybenia.cryptowidget.models.entities.Coin;
import com.sybenia.cryptowidget.models.entities.CurrencyConversionRate;
import com.sybenia.cryptowidget.models.entities.Market;
import com.sybenia.cryptowidget.models.entities.Portfolio;
import com.sybenia.cryptowidget.models.entities.PortfolioItem;
import com.sybenia.cryptowidget.models.entities.Ticker;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.model.WorkTypeConverters;

public final class UpdateAdapter extends EntityDeletionOrUpdateAdapter
{
	// Selects which statement is produced and how the entity is bound.
	public final int kind;
	
	public final Object owner;
	
	public UpdateAdapter(final Object owner, final RoomDatabase database, final int kind)
	{
		super(database);
		this.kind = kind;
		this.owner = owner;
	}
	
	@Override
	public final String createQuery()
	{
		// Kinds 1 to 8 map to delete-by-key statements; any other value, including negatives,
		// selects the tickers delete, mirroring the default branch in bind. Placeholder counts are
		// 28 for kind 0, 2 for kinds 1 and 6, and 1 otherwise.
		return switch (kind)
		{
			case 0 -> "UPDATE OR ABORT `WorkSpec` SET `id` = ?,`state` = ?,`worker_class_name` = ?,`input_merger_class_name` = ?,`input` = ?,`output` = ?,`initial_delay` = ?,`interval_duration` = ?,`flex_duration` = ?,`run_attempt_count` = ?,`backoff_policy` = ?,`backoff_delay_duration` = ?,`last_enqueue_time` = ?,`minimum_retention_duration` = ?,`schedule_requested_at` = ?,`run_in_foreground` = ?,`out_of_quota_policy` = ?,`period_count` = ?,`generation` = ?,`required_network_type` = ?,`requires_charging` = ?,`requires_device_idle` = ?,`requires_battery_not_low` = ?,`requires_storage_not_low` = ?,`trigger_content_update_delay` = ?,`trigger_max_content_delay` = ?,`content_uri_triggers` = ? WHERE `id` = ?";
			case 1 -> "DELETE FROM `adContents` WHERE `adId` = ? AND `language` = ?";
			case 2 -> "DELETE FROM `ads` WHERE `id` = ?";
			case 3 -> "DELETE FROM `coins` WHERE `symbol` = ?";
			case 4 -> "DELETE FROM `currencyConversionRates` WHERE `pair` = ?";
			case 5 -> "DELETE FROM `errors` WHERE `id` = ?";
			case 6 -> "DELETE FROM `markets` WHERE `exchange` = ? AND `marketName` = ?";
			case 7 -> "DELETE FROM `portfolios` WHERE `id` = ?";
			case 8 -> "DELETE FROM `portfolioItems` WHERE `id` = ?";
			default -> "DELETE FROM `tickers` WHERE `id` = ?";
		};
	}
	
	/**
	 * Parameter indices start at 1 and follow the placeholder order in the SQL. Null references
	 * are bound with bindNull instead of bindString or bindBlob.
	 */
	@Override
	public final void bind(final SupportSQLiteStatement statement, final Object rawValue)
	{
		// The cast in each branch throws ClassCastException if the entity does not match the kind,
		// for example a Coin passed to an adapter built with kind 6.
		switch (kind)
		{
			case 0 ->
			{
				final var value = (WorkSpec) rawValue;
				// The id is read here for the SET clause and again at the end for the WHERE
				// clause, so the row whose id equals the entity's id is overwritten with that same
				// id.
				final String tmp = value.id;
				
				if (tmp == null) statement.bindNull(1);
				else statement.bindString(1, tmp);
				
				// State, backoff policy and out-of-quota policy enums are stored as integers
				// through WorkManager's converters.
				statement.bindLong(2, WorkTypeConverters.stateToInt(value.state));
				
				final String tmp_1 = value.workerClassName;
				
				if (tmp_1 == null) statement.bindNull(3);
				else statement.bindString(3, tmp_1);
				
				final String tmp_2 = value.inputMergerClassName;
				
				if (tmp_2 == null) statement.bindNull(4);
				else statement.bindString(4, tmp_2);
				
				// Input and output Data are serialized to byte arrays and stored as blobs; a null
				// result becomes SQL NULL.
				final byte[] tmp_3 = Data.toByteArrayInternal(value.input);
				
				if (tmp_3 == null) statement.bindNull(5);
				else statement.bindBlob(5, tmp_3);
				
				final byte[] tmp_4 = Data.toByteArrayInternal(value.output);
				
				if (tmp_4 == null) statement.bindNull(6);
				else statement.bindBlob(6, tmp_4);
				
				statement.bindLong(7, value.initialDelay);
				statement.bindLong(8, value.intervalDuration);
				statement.bindLong(9, value.flexDuration);
				statement.bindLong(10, value.runAttemptCount);
				statement.bindLong(11, WorkTypeConverters.backoffPolicyToInt(value.backoffPolicy));
				statement.bindLong(12, value.backoffDelayDuration);
				statement.bindLong(13, value.lastEnqueueTime);
				statement.bindLong(14, value.minimumRetentionDuration);
				statement.bindLong(15, value.scheduleRequestedAt);
				// SQLite has no boolean type, so flags such as expedited are stored as 1 or 0.
				statement.bindLong(16, value.expedited ? 1 : 0);
				statement.bindLong(17, WorkTypeConverters.outOfQuotaPolicyToInt(value.outOfQuotaPolicy));
				statement.bindLong(18, value.getPeriodCount());
				statement.bindLong(19, value.getGeneration());
				final Constraints constraints = value.constraints;
				
				// With no constraints, all eight of their columns (20 to 27) are bound as null rather
				// than skipped, so every placeholder still gets a value.
				if (constraints != null)
				{
					// Network type becomes an integer, and the four requirement flags that follow
					// are stored as 1 or 0.
					statement.bindLong(20, WorkTypeConverters.networkTypeToInt(constraints.getRequiredNetworkType()));
					statement.bindLong(21, constraints.requiresCharging() ? 1 : 0);
					statement.bindLong(22, constraints.requiresDeviceIdle() ? 1 : 0);
					statement.bindLong(23, constraints.requiresBatteryNotLow() ? 1 : 0);
					statement.bindLong(24, constraints.requiresStorageNotLow() ? 1 : 0);
					statement.bindLong(25, constraints.getContentTriggerUpdateDelayMillis());
					statement.bindLong(26, constraints.getContentTriggerMaxDelayMillis());
					// The whole set of content URI triggers is packed into a single blob for
					// placeholder 27.
					statement.bindBlob(27, WorkTypeConverters.setOfTriggersToByteArray(constraints.getContentUriTriggers()));
				}
				else
				{
					statement.bindNull(20);
					statement.bindNull(21);
					statement.bindNull(22);
					statement.bindNull(23);
					statement.bindNull(24);
					statement.bindNull(25);
					statement.bindNull(26);
					statement.bindNull(27);
				}
				
				final String tmp_6 = value.id;
				
				// Placeholder 28 is the WHERE id; a null id binds NULL, and since id = NULL never
				// matches in SQL, no row is updated.
				if (tmp_6 == null) statement.bindNull(28);
				else statement.bindString(28, tmp_6);
			}
			case 1 ->
			{
				// The composite key is bound as adId then language, matching the placeholder order
				// in the kind 1 DELETE.
				final var value = (AdContent) rawValue;
				
				if (value.getAdId() == null) statement.bindNull(1);
				else statement.bindString(1, value.getAdId());
				
				if (value.getLanguage() == null) statement.bindNull(2);
				else statement.bindString(2, value.getLanguage());
			}
			case 2 ->
			{
				final var value = (Ad) rawValue;
				
				if (value.getId() == null) statement.bindNull(1);
				else statement.bindString(1, value.getId());
			}
			case 3 ->
			{
				final var value = (Coin) rawValue;
				
				if (value.getSymbol() == null) statement.bindNull(1);
				else statement.bindString(1, value.getSymbol());
			}
			case 4 ->
			{
				final var value = (CurrencyConversionRate) rawValue;
				
				if (value.getPair() == null) statement.bindNull(1);
				else statement.bindString(1, value.getPair());
			}
			case 5 ->
			{
				// Error is written fully qualified so it does not resolve to java.lang.Error.
				final var value = (com.sybenia.cryptowidget.models.entities.Error) rawValue;
				// Numeric ids are bound directly with bindLong, with no null branch.
				statement.bindLong(1, value.getId());
			}
			case 6 ->
			{
				// Market rows are keyed on exchange then marketName; swapping these binds would
				// delete the wrong row or none.
				final var value = (Market) rawValue;
				
				if (value.getExchange() == null) statement.bindNull(1);
				else statement.bindString(1, value.getExchange());
				
				if (value.getMarketName() == null) statement.bindNull(2);
				else statement.bindString(2, value.getMarketName());
			}
			case 7 ->
			{
				final var value = (Portfolio) rawValue;
				statement.bindLong(1, value.getId());
			}
			case 8 ->
			{
				final var value = (PortfolioItem) rawValue;
				statement.bindLong(1, value.getId());
			}
			default ->
			{
				// Any kind outside 0 to 8 reaches here and expects a Ticker, matching the tickers
				// DELETE chosen in createQuery.
				final var value = (Ticker) rawValue;
				statement.bindLong(1, value.getId());
			}
		}
	}
}
