/*
 * Declares the Room database. The abstract DAO getters are implemented by AppDatabase_Impl, and a
 * fixed pool of four threads is shared for writes. getDatabase builds one shared instance the
 * first time it is called. It checks whether the database file existed beforehand, and on a fresh
 * install it runs AppInitializer once on a background executor. Three static getters lazily create
 * and cache repository-style helpers in their own static instance fields.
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
import dao.TickerDao;

import app.gcm.GcmTaskScheduler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.loader.AppInitializer;

import repository.Repository;

import androidx.room.RoomDatabase;

import app.ui3.RepositoryAdapter;

import app.util2.AppUtils;

public abstract class AppDatabase extends RoomDatabase {
    /**
     * One pool of four threads, created when the class loads and shared by every caller that
     * submits writes.
     */
    public static final ExecutorService databaseWriteExecutor = Executors.newFixedThreadPool(4);
    public static AppDatabase instance;

    public abstract AdDao getAdDao();
    public abstract AdContentDao getAdContentDao();
    public abstract CoinDao getCoinDao();
    public abstract CurrencyRateDao getCurrencyRateDao();
    public abstract ErrorDao getErrorDao();
    public abstract MarketDao getMarketDao();
    public abstract TickerDao getTickerDao();
    public abstract AlarmDao getAlarmDao();
    public abstract PortfolioDao getPortfolioDao();
    public abstract AlarmTimerDao getAlarmTimerDao();
    public abstract PortfolioItemDao getPortfolioItemDao();

    /**
     * What Room's generated onOpen does, called from SchemaDelegate.onOpen: the open database is
     * kept (isOpen, close) and the invalidation tracker starts, so observed queries run again
     * after each write to their tables.
     */
    public final void onOpened(androidx.sqlite.db.SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
    }

    /**
     * Created on the first call and reused afterwards. getCoinRepository and getRepository follow the
     * same pattern.
     */
    public static GcmTaskScheduler getAdRepository() {
        if (GcmTaskScheduler.instance == null) {
            GcmTaskScheduler.instance = new GcmTaskScheduler(9);
        }
        return GcmTaskScheduler.instance;
    }

    public static RepositoryAdapter getCoinRepository() {
        if (RepositoryAdapter.instance == null) {
            RepositoryAdapter.instance = new RepositoryAdapter(5);
        }
        return RepositoryAdapter.instance;
    }

    public static Repository getRepository() {
        if (Repository.instance == null) {
            Repository.instance = new Repository();
        }
        return Repository.instance;
    }

    /**
     * synchronized ensures that only one thread builds the instance, even when several call this
     * at once on first use.
     */
    public static synchronized AppDatabase getDatabase(Context context) {
        boolean needsInitialization;
        if (instance == null) {
            // The check runs before the database is built, so it records whether the file existed
            // before this call.
            needsInitialization = !context.getDatabasePath("cryptowidget.db").exists();
            instance = (AppDatabase) AppUtils.buildDatabase(context, AppDatabase.class, "cryptowidget.db").build();
            if (needsInitialization) {
                // AppInitializer runs only for a file that did not exist, on a new single-thread
                // executor, so getDatabase returns without waiting for it.
                Executors.newSingleThreadExecutor().execute(new AppInitializer(context, 2));
            }
        }
        return instance;
    }
}
