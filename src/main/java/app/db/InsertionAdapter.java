/*
 * Picks by kind one of seven insert statements and the EntityBindings method for that entity.
 * Room's EntityInsertionAdapter reads createQuery for the SQL and calls bind for each entity, so
 * both switches must use the same kind numbers. Any kind not listed falls to the portfolios
 * statement and a Portfolio cast.
 */
package app.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sybenia.cryptowidget.models.entities.AdContent;
import com.sybenia.cryptowidget.models.entities.AlarmTimer;
import com.sybenia.cryptowidget.models.entities.Coin;
import com.sybenia.cryptowidget.models.entities.Market;
import com.sybenia.cryptowidget.models.entities.Portfolio;
import com.sybenia.cryptowidget.models.entities.PortfolioItem;

/**
 * Insertion adapter of the app tables; kind picks the table and the conflict strategy. An id of
 * 0 in an auto-generated key is bound as NULL (nullif), so SQLite assigns the next id.
 */
public final class InsertionAdapter extends EntityInsertionAdapter<Object> {
    public final int kind;
    public final Object owner;

    public InsertionAdapter(Object owner, RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final String createQuery() {
        switch (this.kind) {
            case 0:
                return "INSERT OR REPLACE INTO `alarmTimers` (`exchange`,`marketName`,`updateInterval`,`alarmManagerRequestCode`,`lastUpdated`) VALUES (?,?,?,?,?)";
            case 2:
                // OR ABORT makes a conflicting error row fail the statement instead of overwriting
                // an existing entry, while an id of 0 still lets SQLite assign one.
                return "INSERT OR ABORT INTO `errors` (`id`,`message`,`stackTrace`,`errorDate`) VALUES (nullif(?, 0),?,?,?)";
            case 5:
                // A portfolio item saved with a nonzero id replaces the row with that id, and one
                // with id 0 becomes a new row.
                return "INSERT OR REPLACE INTO `portfolioItems` (`id`,`portfolioId`,`exchange`,`marketName`,`coin`,`amount`,`paid`,`currentPrice`,`percentChange`,`priceDate`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            case 7:
                // Insert half of the adContents upsert: a key conflict fails and the update runs.
                return "INSERT INTO `adContents` (`adId`,`language`,`url`,`imageUrl`,`text`,`downloadedImagePath`,`updateId`) VALUES (?,?,?,?,?,?,?)";
            // Coins are replaced when a row conflicts, so saving the coin list again overwrites
            // name and priority.
            case 11:
                return "INSERT OR REPLACE INTO `coins` (`symbol`,`name`,`priority`) VALUES (?,?,?)";
            case 14:
                return "INSERT OR REPLACE INTO `markets` (`exchange`,`marketName`,`exchangeSymbol`,`lastPriceUpdate`,`baseCurrency`,`quoteCurrency`) VALUES (?,?,?,?,?,?)";
            default:
                // 15: a portfolio saved again under its id replaces the old row (rename, currency).
                return "INSERT OR REPLACE INTO `portfolios` (`id`,`name`,`currency`,`paid`,`currentPrice`,`percentChange`) VALUES (nullif(?, 0),?,?,?,?,?)";
        }
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object entity) {
        // Each case must match the statement createQuery returns for the same kind, or the
        // placeholder count and column order will differ.
        switch (this.kind) {
            case 0:
                EntityBindings.bindAlarmTimer(statement, (AlarmTimer) entity);
                return;
            case 2:
                // The fully qualified name is needed because a bare Error would resolve to
                // java.lang.Error.
                EntityBindings.bindError(statement, (com.sybenia.cryptowidget.models.entities.Error) entity);
                return;
            case 5:
                EntityBindings.bindPortfolioItem(statement, (PortfolioItem) entity);
                return;
            case 7:
                EntityBindings.bindAdContent(statement, (AdContent) entity);
                return;
            case 11:
                EntityBindings.bindCoin(statement, (Coin) entity);
                return;
            case 14:
                EntityBindings.bindMarket(statement, (Market) entity);
                return;
            // Like createQuery, the default serves every kind not listed, so a non-Portfolio
            // entity here throws ClassCastException.
            default:
                EntityBindings.bindPortfolio(statement, (Portfolio) entity);
        }
    }
}
