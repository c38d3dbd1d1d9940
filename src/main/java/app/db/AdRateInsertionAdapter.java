package app.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sybenia.cryptowidget.models.entities.Ad;
import com.sybenia.cryptowidget.models.entities.CurrencyConversionRate;

/**
 * Insertion adapter; kind 1 is the insert half of the ads upsert (a key conflict fails and the
 * update adapter runs), any other kind stores a currency conversion rate under its pair.
 */
public final class AdRateInsertionAdapter extends EntityInsertionAdapter<Object> {
    public final int kind;
    public final Object owner;

    public AdRateInsertionAdapter(Object owner, RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final String createQuery() {
        switch (this.kind) {
            case 1:
                return "INSERT INTO `ads` (`id`,`seconds`,`typeOfWidget`,`targetCoin`,`startDate`,`endDate`,`created`) VALUES (?,?,?,?,?,?,?)";
            default:
                return "INSERT OR REPLACE INTO `currencyConversionRates` (`pair`,`rate`,`lastUpdated`) VALUES (?,?,?)";
        }
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object entity) {
        switch (this.kind) {
            case 1:
                EntityBindings.bindAd(statement, (Ad) entity);
                return;
            default:
                EntityBindings.bindRate(statement, (CurrencyConversionRate) entity);
        }
    }
}
