package app.db;

import com.sybenia.cryptowidget.models.entities.Ad;
import com.sybenia.cryptowidget.models.entities.AdContent;
import com.sybenia.cryptowidget.models.entities.Coin;
import com.sybenia.cryptowidget.models.entities.CurrencyConversionRate;
import com.sybenia.cryptowidget.models.entities.Market;
import com.sybenia.cryptowidget.models.entities.Portfolio;
import com.sybenia.cryptowidget.models.entities.PortfolioItem;
import com.sybenia.cryptowidget.models.entities.Ticker;

import k1.a0_2;
import k1.e_2;
import app.db.s_2;
import o1.h_2;

/**
 * Builds one SQL statement per kind and binds an entity to it. The same kind must drive both the
 * SQL text and the binding, so the parameters match the placeholders.
 */
public final class EntityStatementAdapter extends e_2
{
	// Selects which statement is produced and how the entity is bound.
	public final int kind;
	
	public final Object entity;
	
	public EntityStatementAdapter(final Object entity, final a0_2 database, final int kind)
	{
		super(database, 0);
		this.kind = kind;
		this.entity = entity;
	}
	
	/**
	 * Any kind outside 0 to 8 falls through to the tickers delete.
	 */
	@Override
	public final String n()
	{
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
	 * are bound with F instead of G or E.
	 */
	@Override
	public final void v(final h_2 statement, final Object rawValue)
	{
		switch (kind)
		{
			case 0 ->
			{
				final var value = (s_2) rawValue;
				final String tmp = value.a;
				
				// The id fills the first SET placeholder. It is bound again at 28 for the WHERE
				// clause.
				if (tmp == null) statement.F(1);
				else statement.G(tmp, 1);
				
				statement.q(2, v7.d_2.X(value.b));
				
				final String tmp_1 = value.c;
				
				if (tmp_1 == null) statement.F(3);
				else statement.G(tmp_1, 3);
				
				final String tmp_2 = value.d;
				
				if (tmp_2 == null) statement.F(4);
				else statement.G(tmp_2, 4);
				
				final byte[] tmp_3 = b2.g_2.j(value.e);
				
				if (tmp_3 == null) statement.F(5);
				else statement.E(5, tmp_3);
				
				final byte[] tmp_4 = b2.g_2.j(value.f);
				
				if (tmp_4 == null) statement.F(6);
				else statement.E(6, tmp_4);
				
				statement.q(7, value.g);
				statement.q(8, value.h);
				statement.q(9, value.i);
				statement.q(10, value.k);
				statement.q(11, v7.d_2.c(value.l));
				statement.q(12, value.m);
				statement.q(13, value.n);
				statement.q(14, value.o);
				statement.q(15, value.p);
				// Booleans are stored as 1 or 0.
				statement.q(16, value.q_3 ? 1 : 0);
				statement.q(17, v7.d_2.M(value.r_2));
				statement.q(18, value.s);
				statement.q(19, value.t);
				final b2.d_2 tmp_5 = value.j;
				
				// With no value in j, all eight of its columns (20 to 27) are bound as null rather
				// than skipped, so every placeholder still gets a value.
				if (tmp_5 != null)
				{
					statement.q(20, v7.d_2.L(tmp_5.a));
					statement.q(21, tmp_5.b ? 1 : 0);
					statement.q(22, tmp_5.c ? 1 : 0);
					statement.q(23, tmp_5.d ? 1 : 0);
					statement.q(24, tmp_5.e ? 1 : 0);
					statement.q(25, tmp_5.f);
					statement.q(26, tmp_5.g);
					statement.E(27, v7.d_2.W(tmp_5.h));
				}
				else
				{
					statement.F(20);
					statement.F(21);
					statement.F(22);
					statement.F(23);
					statement.F(24);
					statement.F(25);
					statement.F(26);
					statement.F(27);
				}
				
				// Placeholder 28 is the WHERE `id`, so it takes the same value as placeholder 1.
				final String tmp_6 = value.a;
				
				if (tmp_6 == null) statement.F(28);
				else statement.G(tmp_6, 28);
			}
			case 1 ->
			{
				final var value = (AdContent) rawValue;
				
				if (value.getAdId() == null) statement.F(1);
				else statement.G(value.getAdId(), 1);
				
				if (value.getLanguage() == null) statement.F(2);
				else statement.G(value.getLanguage(), 2);
			}
			case 2 ->
			{
				final var value = (Ad) rawValue;
				
				if (value.getId() == null) statement.F(1);
				else statement.G(value.getId(), 1);
			}
			case 3 ->
			{
				final var value = (Coin) rawValue;
				
				if (value.getSymbol() == null) statement.F(1);
				else statement.G(value.getSymbol(), 1);
			}
			case 4 ->
			{
				final var value = (CurrencyConversionRate) rawValue;
				
				if (value.getPair() == null) statement.F(1);
				else statement.G(value.getPair(), 1);
			}
			case 5 ->
			{
				final var value = (com.sybenia.cryptowidget.models.entities.Error) rawValue;
				// Numeric ids are bound directly with q, with no null branch.
				statement.q(1, value.getId());
			}
			case 6 ->
			{
				final var value = (Market) rawValue;
				
				if (value.getExchange() == null) statement.F(1);
				else statement.G(value.getExchange(), 1);
				
				if (value.getMarketName() == null) statement.F(2);
				else statement.G(value.getMarketName(), 2);
			}
			case 7 ->
			{
				final var value = (Portfolio) rawValue;
				statement.q(1, value.getId());
			}
			case 8 ->
			{
				final var value = (PortfolioItem) rawValue;
				statement.q(1, value.getId());
			}
			default ->
			{
				final var value = (Ticker) rawValue;
				statement.q(1, value.getId());
			}
		}
	}
}
