/*
 * Room's concrete database class. It supplies the open helper with its schema delegate and hashes,
 * and an invalidation tracker over eleven tables. It also provides one auto-migration, an empty
 * set of required specs, a type-converter map with empty lists, and clearAllTables. Each of the
 * eleven DAO getters uses double-checked locking on a volatile field. Once the DAO exists the
 * getter reads it without locking; otherwise it enters a block synchronized on this database,
 * checks again and creates it. Each database instance therefore hands out one DAO per type.
 */
package com.sybenia.cryptowidget.database;

import android.content.Context;

import app.dao.AdContentDao;
import dao.AdDao;
import app.dao.AlarmDao;
import dao.AlarmTimerDao;
import dao.CoinDao;
import dao.CurrencyRateDao;
import dao.ErrorDao;
import dao.MarketDao;
import app.dao.PortfolioDao;
import dao.PortfolioItemDao;
import app.dao.PortfolioItemQueries;
import dao.TickerDao;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.migration.Migration;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import schema.InitialMigration;
import schema.SchemaDelegate;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import kotlin.jvm.internal.Intrinsics;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * volatile, so a DAO created under the lock by one thread is seen fully built by threads
     * taking the unlocked fast path.
     */
    public volatile AdContentDao _adContentDao;
    public volatile AdDao _adDao;
    public volatile AlarmDao _alarmDao;
    public volatile AlarmTimerDao _alarmTimerDao;
    public volatile CoinDao _coinDao;
    public volatile CurrencyRateDao _currencyRateDao;
    public volatile ErrorDao _errorDao;
    public volatile MarketDao _marketDao;
    public volatile PortfolioDao _portfolioDao;
    public volatile PortfolioItemDao _portfolioItemDao;
    public volatile TickerDao _tickerDao;

    @Override
    public final List getAutoMigrations(Map autoMigrationSpecs) {
        // Returns one migration instance. The autoMigrationSpecs map passed in is not read.
        return Arrays.asList(new Migration[]{new InitialMigration(1)});
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // Both maps are empty, so no shadow tables and no views are tracked. The names listed must
        // match the schema's tables, because a write to one of them notifies that table's
        // observers.
        HashMap shadowTables = new HashMap(0);
        HashMap viewTables = new HashMap(0);
        return new InvalidationTracker(this, shadowTables, viewTables, "ads", "adContents", "currencyConversionRates", "coins", "markets", "tickers", "errors", "portfolios", "portfolioItems", "alarms", "alarmTimers");
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // The two strings are RoomOpenHelper's identity and legacy hashes, checked against the
        // hash stored in an opened database.
        RoomOpenHelper roomOpenHelperDelegate = new RoomOpenHelper(databaseConfiguration, new SchemaDelegate(this, 2, 1), "642461f1f45e297f1da3c4482b6999ad", "4033f8043816c65d87c5bb36e17af3c4");
        Context context = databaseConfiguration.context;
        // Throws NullPointerException if the configuration carries no context.
        Intrinsics.checkNotNull(context, "context");
        String name = databaseConfiguration.name;
        SupportSQLiteOpenHelper.Configuration configuration = new SupportSQLiteOpenHelper.Configuration(context, name, roomOpenHelperDelegate, false, false);
        // The helper is built by the factory from the DatabaseConfiguration, wrapping the
        // RoomOpenHelper delegate created above.
        return databaseConfiguration.sqliteOpenHelperFactory.create(configuration);
    }

    @Override
    public final void clearAllTables() {
        // Rejects calls on the main thread before any disk work starts.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All DELETE statements run in one transaction. If any of them throws,
            // setTransactionSuccessful is never reached and endTransaction rolls back every table.
            super.beginTransaction();
            for (String table : SchemaDelegate.TABLES) {
                _db.execSQL("DELETE FROM `" + table + "`");
            }
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The WAL checkpoint copies pending pages into the main file. SQLite refuses VACUUM
            // inside a transaction, so VACUUM is skipped while an outer transaction is still open.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        // An empty set means no auto-migration spec objects have to be supplied when the database
        // is built.
        return new HashSet();
    }

    @Override
    public final Map getRequiredTypeConverters() {
        HashMap typeConverters = new HashMap();
        // Every DAO maps to an empty list, so none of them needs a type converter supplied at
        // build time.
        typeConverters.put(CurrencyRateDao.class, Collections.emptyList());
        typeConverters.put(AdDao.class, Collections.emptyList());
        typeConverters.put(AdContentDao.class, Collections.emptyList());
        typeConverters.put(CoinDao.class, Collections.emptyList());
        typeConverters.put(MarketDao.class, Collections.emptyList());
        typeConverters.put(TickerDao.class, Collections.emptyList());
        typeConverters.put(ErrorDao.class, Collections.emptyList());
        typeConverters.put(PortfolioDao.class, Collections.emptyList());
        typeConverters.put(PortfolioItemDao.class, Collections.emptyList());
        typeConverters.put(AlarmDao.class, Collections.emptyList());
        typeConverters.put(AlarmTimerDao.class, Collections.emptyList());
        return typeConverters;
    }

    @Override
    public final AdContentDao getAdContentDao() {
        // Fast path without locking once the DAO exists.
        if (this._adContentDao != null) {
            return this._adContentDao;
        }
        synchronized (this) {
            // Checked again inside the lock, because another thread may have created the DAO
            // between the first check and entering the block.
            if (this._adContentDao == null) {
                this._adContentDao = new AdContentDao(this);
            }
            return this._adContentDao;
        }
    }

    @Override
    public final AdDao getAdDao() {
        if (this._adDao != null) {
            return this._adDao;
        }
        synchronized (this) {
            if (this._adDao == null) {
                this._adDao = new AdDao(this);
            }
            return this._adDao;
        }
    }

    @Override
    public final AlarmDao getAlarmDao() {
        if (this._alarmDao != null) {
            return this._alarmDao;
        }
        synchronized (this) {
            if (this._alarmDao == null) {
                this._alarmDao = new AlarmDao(this);
            }
            return this._alarmDao;
        }
    }

    @Override
    public final AlarmTimerDao getAlarmTimerDao() {
        if (this._alarmTimerDao != null) {
            return this._alarmTimerDao;
        }
        synchronized (this) {
            if (this._alarmTimerDao == null) {
                this._alarmTimerDao = new AlarmTimerDao(this);
            }
            return this._alarmTimerDao;
        }
    }

    @Override
    public final CoinDao getCoinDao() {
        if (this._coinDao != null) {
            return this._coinDao;
        }
        synchronized (this) {
            if (this._coinDao == null) {
                this._coinDao = new CoinDao(this);
            }
            return this._coinDao;
        }
    }

    @Override
    public final CurrencyRateDao getCurrencyRateDao() {
        if (this._currencyRateDao != null) {
            return this._currencyRateDao;
        }
        synchronized (this) {
            if (this._currencyRateDao == null) {
                this._currencyRateDao = new CurrencyRateDao(this);
            }
            return this._currencyRateDao;
        }
    }

    @Override
    public final ErrorDao getErrorDao() {
        if (this._errorDao != null) {
            return this._errorDao;
        }
        synchronized (this) {
            if (this._errorDao == null) {
                this._errorDao = new ErrorDao(this);
            }
            return this._errorDao;
        }
    }

    @Override
    public final MarketDao getMarketDao() {
        if (this._marketDao != null) {
            return this._marketDao;
        }
        synchronized (this) {
            if (this._marketDao == null) {
                this._marketDao = new MarketDao(this);
            }
            return this._marketDao;
        }
    }

    @Override
    public final PortfolioDao getPortfolioDao() {
        if (this._portfolioDao != null) {
            return this._portfolioDao;
        }
        synchronized (this) {
            if (this._portfolioDao == null) {
                this._portfolioDao = new PortfolioDao(this);
            }
            return this._portfolioDao;
        }
    }

    @Override
    public final PortfolioItemDao getPortfolioItemDao() {
        if (this._portfolioItemDao != null) {
            return this._portfolioItemDao;
        }
        synchronized (this) {
            if (this._portfolioItemDao == null) {
                // The only getter whose created class, PortfolioItemQueries, differs from the
                // field and return type, PortfolioItemDao.
                this._portfolioItemDao = new PortfolioItemQueries(this);
            }
            return this._portfolioItemDao;
        }
    }

    @Override
    public final TickerDao getTickerDao() {
        if (this._tickerDao != null) {
            return this._tickerDao;
        }
        synchronized (this) {
            if (this._tickerDao == null) {
                // As in the other getters, creation happens only inside the synchronized block, so
                // concurrent first calls share one TickerDao.
                this._tickerDao = new TickerDao(this);
            }
            return this._tickerDao;
        }
    }
}
