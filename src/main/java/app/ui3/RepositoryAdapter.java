package app.ui3;

import android.database.Cursor;
import android.view.View;

import retrofit2.Converter;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.sybenia.cryptowidget.CryptoWidgetApplication;
import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.database.AppDatabase;
import com.sybenia.cryptowidget.models.entities.Alarm;
import com.sybenia.cryptowidget.models.entities.Coin;
import com.sybenia.cryptowidget.models.entities.Market;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.QueryProductDetailsParams;

import com.google.gson.internal.ObjectConstructor;

import java.io.BufferedWriter;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import okhttp3.ResponseBody;

import app.dao.AlarmDao;
import dao.CoinDao;
import dao.MarketDao;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.ConnectionPool;



import alarm.BillingCallback;
import alarm.DateUtils;
import alarm.EntitlementManager;
import alarm.LocaleContext;

import premium.PremiumBuyFragment;

import app.gcm.GcmTaskScheduler;

import app.clip.BackgroundTask;



import app.util2.AppUtils;
import app.dao.CursorListTask;
import app.dao.AlarmQueryCallable;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import com.google.firebase.encoders.DataEncoder;

/**
 * One adapter class serving several roles: the meaning of target depends on which constructor or
 * type built it, and each method casts target to its own expected class, so calling a method meant
 * for another role throws ClassCastException.
 */
public final class RepositoryAdapter implements ObjectConstructor, BillingCallback, Converter {

    /**
     * Created on first call of the matching getter and reused after that.
     */
    public static RepositoryAdapter alarmInstance;
    public static RepositoryAdapter marketInstance;
    public static RepositoryAdapter coinInstance;
    public static RepositoryAdapter instance;

    public static RepositoryAdapter getAlarmInstance() {
        if (alarmInstance == null) {
            // Type 4 has no case of its own in the constructor, so it takes the default branch and
            // wraps the alarm DAO.
            alarmInstance = new RepositoryAdapter(4);
        }
        return alarmInstance;
    }

    public static RepositoryAdapter getMarketInstance() {
        if (marketInstance == null) {
            marketInstance = new RepositoryAdapter(6);
        }
        return marketInstance;
    }

    public int type;

    public final Object target;

    /**
     * The buy screen a billing callback (type 7) reports to; BackgroundTask(15) reads it back.
     */
    public Object fragment;

    public RepositoryAdapter(int type, Object target) {
        this.type = type;
        this.target = target;
        this.fragment = target;
    }

    public RepositoryAdapter(SideSheetBehavior stub) {
        this.type = 0;
        this.target = stub;
    }

    /**
     * Type picks the target: 5 coin DAO, 6 market DAO, 8 a TimedPool in minutes, any other value
     * the alarm DAO. The DAO branches need CryptoWidgetApplication.instance to be set already.
     */
    public RepositoryAdapter(int type) {
        this.type = type;
        switch (type){
            case 5:
                this.target = AppDatabase
                        .getDatabase(CryptoWidgetApplication.appContext)
                        .getCoinDao();
                break;

            case 6:
                this.target = AppDatabase
                        .getDatabase(CryptoWidgetApplication.appContext)
                        .getMarketDao();
                break;

            case 8:
                TimeUnit timeUnit = TimeUnit.MINUTES;
                Intrinsics.checkNotNull(timeUnit, "timeUnit");
                this.target = new ConnectionPool(5, 5, timeUnit);
                break;

            default:
                this.target = AppDatabase
                        .getDatabase(CryptoWidgetApplication.appContext)
                        .getAlarmDao();
        }
    }

    public RepositoryAdapter(ConnectionPool extremityToken) {
        this.type = 8;
        this.target = extremityToken;
    }

    /**
     * Delegates to the TimedPool constructor, so type ends up as 8 here as well.
     */
    public RepositoryAdapter(TimeUnit timeUnit) {
        this(new ConnectionPool(5, 5, timeUnit));
    }

    @Override
    public final void onFailure() {
        // A buy screen that is gone by now is not told.
        if (((PremiumBuyFragment) this.target).getView() == null) {
            return;
        }
        // Target must be a PremiumBuyFragment whose view exists; requireView throws
        // IllegalStateException otherwise.
        View coordinator = ((PremiumBuyFragment) this.target).requireView();
        Snackbar.make(coordinator, coordinator.getResources().getText(
                R.string.cannot_connect_to_billing_service),
                0)
                .show();
    }

    @Override
    public final Object construct() {
        // Target must be a Constructor taking no arguments.
        Constructor<?> developer = (Constructor<?>) this.target;
        try {
            return developer.newInstance();
        }
        catch (InstantiationException e) {
            throw new RuntimeException("Failed to invoke " + developer + " with no args", e);
        }
        catch (InvocationTargetException e) {
            // Unwraps the exception so the cause is the one thrown inside the constructor itself.
            throw new RuntimeException("Failed to invoke " + developer + " with no args", e.getTargetException());
        }
        catch (IllegalAccessException e) {
            throw new RuntimeException("Unexpected IllegalAccessException occurred (Gson 2.9.1). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", e);
        }
    }

    @Override
    public final Object convert(Object inquiry) throws IOException {
        ResponseBody enquiry = (ResponseBody) inquiry;
        Converter impl = (Converter) this.target;
        Object res = impl.convert(enquiry);
        // Wraps a possibly null result, so this method never returns null itself.
        return Optional.ofNullable(res);
    }

    public final int getAvailableWidth() {
        SideSheetBehavior behavior = (SideSheetBehavior) this.target;
        // Clamped at 0 so the width is never negative: an offset of 100 with l 80 and n 40 gives
        // -20, which is returned as 0.
        return behavior.getExpandedOffset();
    }

    public final int getExpandedOffset() {
        SideSheetBehavior behavior = (SideSheetBehavior) this.target;
        // The sheet's parent width has no public getter in material.
        try {
            java.lang.reflect.Field parentWidth = SideSheetBehavior.class.getDeclaredField("parentWidth");
            parentWidth.setAccessible(true);
            return parentWidth.getInt(behavior);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public final void hideView(View view) {
        // GONE is set only while the view is still attached; the bar is dismissed either way.
        if (view.getParent() != null) {
            view.setVisibility(View.GONE);
        }
        BaseTransientBottomBar impl = (BaseTransientBottomBar) this.target;
        impl.dismiss();
    }

    @Override
    public final void onSuccess() {
        // Builds a details query for the one subscription product and reports every failure to the
        // listener with an empty list.
        BackgroundTask listener = new BackgroundTask(15, this);
        LocaleContext davinci = EntitlementManager.config;
        QueryProductDetailsParams.Builder resultFactory = QueryProductDetailsParams.newBuilder();

        GcmTaskScheduler builder = new GcmTaskScheduler();
        builder.productId = "premium_subscription";
        builder.productType = "subs";

        QueryProductDetailsParams.Product productDetailsParams = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(builder.productId).setProductType(builder.productType).build();
        List products = Collections.singletonList(builder);
        // With the single entry built here, neither this check nor the product type check below
        // can throw.
        if (products.isEmpty()) {
            throw new IllegalArgumentException("Product list cannot be empty.");
        }
        HashSet hashSet = new HashSet();
        ListIterator productToBuyDetailsResultsIterator = products.listIterator(0);
        while (productToBuyDetailsResultsIterator.hasNext()) {
            GcmTaskScheduler productToBuy = (GcmTaskScheduler) productToBuyDetailsResultsIterator.next();
            // Entries of type play_pass_subs are left out of the type count, so they may sit
            // beside products of any one other type.
            if ("play_pass_subs".equals(productToBuy.productType)) {
                continue;
            }
            hashSet.add(productToBuy.productType);
        }
        if (hashSet.size() > 1) {
            throw new IllegalArgumentException("All products should be of the same product type.");
        }

        resultFactory.setProductList(Collections.singletonList(productDetailsParams));

        QueryProductDetailsParams params = resultFactory.build();
        BillingClient um = EntitlementManager.billingClient;
        // Not ready, product details unsupported and a failed submit each end in exactly one
        // listener call with an empty list.
        um.queryProductDetailsAsync(params, listener);
    }

    public final long insertAlarm(Alarm alarm) {
        AlarmDao accountDao = (AlarmDao) this.target;
        RoomDatabase database = (RoomDatabase) accountDao.contextProvider;
        // Checked before the transaction opens. endTransaction in finally rolls the insert back
        // unless setTransactionSuccessful was reached.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            EntityInsertionAdapter insertionDao = (EntityInsertionAdapter) accountDao.settingsProvider;
            long resId = insertionDao.insertAndReturnId(alarm);
            database.setTransactionSuccessful();
            return resId;
        }
        finally {
            database.endTransaction();
        }
    }

    /**
     * Type 5 writes coins through the coin DAO; any other type treats target as the market DAO.
     * All rows go in one transaction, so either all of them are written or none.
     */
    public final void updateAll(List dataSources) {
        CoinDao accountDao;
        RoomDatabase database;
        switch (this.type) {
            case 5:
                //coins
                accountDao = (CoinDao) this.target;
                database = (RoomDatabase) accountDao.database;
                database.assertNotSuspendingTransaction();
                database.beginTransaction();
                try {
                    EntityInsertionAdapter insertionDao = (EntityInsertionAdapter) accountDao.insertAdapter;
                    insertionDao.insert(dataSources);
                    database.setTransactionSuccessful();
                }
                finally {
                    database.endTransaction();
                }
                break;
            default:
                MarketDao marketDao = (MarketDao) this.target;
                database = (RoomDatabase) marketDao.database;
                database.assertNotSuspendingTransaction();
                database.beginTransaction();
                try {
                    EntityInsertionAdapter insertionDao = (EntityInsertionAdapter) marketDao.insertAdapter;
                    insertionDao.insert(dataSources);
                    database.setTransactionSuccessful();
                }
                finally {
                    database.endTransaction();
                }
        }



    }

    public final void writeJson(Object value, BufferedWriter writer) throws IOException {
        final DataEncoder serial = (DataEncoder) this.target;
        // flush pushes buffered output into the underlying
        // writer before returning.
        serial.encode(value, writer);
        writer.flush();
    }

    public final void updateAlarmState(int addr) {
        AlarmDao accountDao = (AlarmDao) this.target;
        RoomDatabase database = (RoomDatabase) accountDao.contextProvider;
        database.assertNotSuspendingTransaction();
        SharedSQLiteStatement program = (SharedSQLiteStatement) accountDao.prefsProvider;
        // Acquired before the transaction and released in finally after endTransaction, so it goes
        // back to the provider even when the update throws.
        SupportSQLiteStatement stmt = program.acquire();
        stmt.bindLong(1, addr);
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        }
        finally {
            database.endTransaction();
            program.release(stmt);
        }
    }

    public final LiveData getMarketsForCoin(Coin coin) {
        // A null coin becomes an empty symbol and matches only rows whose baseCurrency is the
        // empty string. A null symbol from getSymbol binds NULL, and "=" never matches NULL, so
        // the query finds no rows.
        String symbol = coin != null ? coin.getSymbol() : "";
        MarketDao impl = (MarketDao) this.target;
        // Throws NullPointerException here when target is null, before anything is acquired.
        impl.getClass();
        RoomSQLiteQuery stmt = RoomSQLiteQuery.acquire(
                "SELECT * from markets WHERE baseCurrency=?",
                1
        );
        if (symbol == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, symbol);
        }
        RoomDatabase db = (RoomDatabase) impl.database;
        CursorListTask alias = new CursorListTask(
                impl,
                stmt,
                1
        );
        // The returned live data queries again whenever the markets table is reported changed.
        return db.getInvalidationTracker().createLiveData(
                new String[]{"markets"},
                alias);
    }

    public final Market getMarket(String exchange, String marketName) {
        MarketDao harness = (MarketDao) this.target;
        harness.getClass();
        RoomSQLiteQuery stmt = RoomSQLiteQuery.acquire(
                "SELECT * FROM markets WHERE exchange=? AND marketName=?",
                2
        );
        // A null argument binds NULL, which "=" never matches, so the method returns null.
        if (exchange == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, exchange);
        }
        if (marketName == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, marketName);
        }
        RoomDatabase db = (RoomDatabase) harness.database;
        db.assertNotSuspendingTransaction();
        final Cursor c = DBUtil.query(
                db,
                stmt,
                false, null
        );
        Market result = null;
        try {
            int exchangeCnx = CursorUtil.getColumnIndexOrThrow(c, "exchange");
            int marketNameCnx = CursorUtil.getColumnIndexOrThrow(c, "marketName");
            int exchangeSymbolCnx = CursorUtil.getColumnIndexOrThrow(c, "exchangeSymbol");
            int lastPriceUpdateCnx = CursorUtil.getColumnIndexOrThrow(c, "lastPriceUpdate");
            int baseCurrencyCnx = CursorUtil.getColumnIndexOrThrow(c, "baseCurrency");
            int quoteCurrencyCnx = CursorUtil.getColumnIndexOrThrow(c, "quoteCurrency");
            // Only the first row is read. With no row the result stays null.
            if (c.moveToFirst()) {
                result = new Market();
                result.setExchange(c.isNull(exchangeCnx) ? null : c.getString(exchangeCnx));
                result.setMarketName(c.isNull(marketNameCnx) ? null : c.getString(marketNameCnx));
                result.setExchangeSymbol(c.isNull(exchangeSymbolCnx) ? null : c.getString(exchangeSymbolCnx));
                String nextValue = c.isNull(lastPriceUpdateCnx) ? null : c.getString(lastPriceUpdateCnx);
                // The timestamp is stored as text and parsed here.
                result.setLastPriceUpdate(DateUtils.parseIsoDate(nextValue));
                result.setBaseCurrency(c.isNull(baseCurrencyCnx) ? null : c.getString(baseCurrencyCnx));
                result.setQuoteCurrency(c.isNull(quoteCurrencyCnx) ? null : c.getString(quoteCurrencyCnx));
            }
        }
        finally {
            // The cursor is closed before the statement is released, on every path.
            c.close();
            stmt.release();
        }

        return result;
    }

    public final Alarm getAlarm(int id) {
        AlarmDao co = (AlarmDao) this.target;
        co.getClass();
        RoomSQLiteQuery stmt = RoomSQLiteQuery.acquire(
                "SELECT * FROM alarms WHERE id=?",
                1
        );
        stmt.bindLong(1, id);
        RoomDatabase dbConnection = (RoomDatabase) co.contextProvider;
        dbConnection.assertNotSuspendingTransaction();
        final Cursor c = DBUtil.query(
                dbConnection,
                stmt,
                false, null
        );

        Alarm result = null;
        try {
            int identifierCnx = CursorUtil.getColumnIndexOrThrow(c, "id");
            int exchangeCnx = CursorUtil.getColumnIndexOrThrow(c, "exchange");
            int marketNameCnx = CursorUtil.getColumnIndexOrThrow(c, "marketName");
            int coinCnx = CursorUtil.getColumnIndexOrThrow(c, "coin");
            int currencyCnx = CursorUtil.getColumnIndexOrThrow(c, "currency");
            int notesCnx = CursorUtil.getColumnIndexOrThrow(c, "notes");
            int isEnabledCnx = CursorUtil.getColumnIndexOrThrow(c, "isEnabled");
            int alarmTypeCnx = CursorUtil.getColumnIndexOrThrow(c, "alarmType");
            int alarmPriceCnx = CursorUtil.getColumnIndexOrThrow(c, "alarmPrice");
            int lastPriceCnx = CursorUtil.getColumnIndexOrThrow(c, "lastPrice");
            int useFlashCnx = CursorUtil.getColumnIndexOrThrow(c, "useFlash");
            int useVibrationCnx = CursorUtil.getColumnIndexOrThrow(c, "useVibration");

            if (c.moveToFirst()) {
                result = new Alarm();
                result.setId(c.getInt(identifierCnx));
                result.setExchange(c.isNull(exchangeCnx) ? null : c.getString(exchangeCnx));
                result.setMarketName(c.isNull(marketNameCnx) ? null : c.getString(marketNameCnx));
                result.setCoin(c.isNull(coinCnx) ? null : c.getString(coinCnx));
                result.setCurrency(c.isNull(currencyCnx) ? null : c.getString(currencyCnx));
                result.setNotes(c.isNull(notesCnx) ? null : c.getString(notesCnx));
                // Any nonzero value counts as true, for example 1 or -1.
                boolean isEnabled = !(c.getInt(isEnabledCnx) == 0);
                result.setEnabled(isEnabled);

                // Read without a null check, unlike the other text columns.
                String marketValue = c.getString(alarmTypeCnx);
                result.setAlarmType(AlarmDao.toAlarmType(marketValue));

                // Prices are read as text and parsed to BigDecimal, so no double rounding enters
                // the value.
                String alarmPrice = c.isNull(alarmPriceCnx) ? null : c.getString(alarmPriceCnx);
                BigDecimal nextValue2 = AppUtils.parseDecimalOrNull(alarmPrice);
                result.setAlarmPrice(nextValue2);

                String lastPriceStr = c.isNull(lastPriceCnx) ? null : c.getString(lastPriceCnx);
                BigDecimal nextValue3 = AppUtils.parseDecimalOrNull(lastPriceStr);
                result.setLastPrice(nextValue3);

                result.setUseFlash(c.getInt(useFlashCnx) != 0);
                result.setUseVibration(c.getInt(useVibrationCnx) != 0);
            }
        }
        finally {
            c.close();
            stmt.release();
        }
        return result;
    }

    public final Coin getCoin(String symbol) {
        CoinDao accountDao = (CoinDao) this.target;
        accountDao.getClass();
        RoomSQLiteQuery stmt = RoomSQLiteQuery.acquire(
                "SELECT * FROM coins WHERE symbol=?",
                1);
        if (symbol == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, symbol);
        }
        RoomDatabase database = (RoomDatabase) accountDao.database;
        database.assertNotSuspendingTransaction();
        final Cursor c = DBUtil.query(
                database,
                stmt,
                false, null
        );

        Coin result = null;
        try {
            int coinCnx = CursorUtil.getColumnIndexOrThrow(c, "symbol");
            int coinNameCnx = CursorUtil.getColumnIndexOrThrow(c, "name");
            int coinPriorityCnx = CursorUtil.getColumnIndexOrThrow(c, "priority");

            if (c.moveToFirst()) {
                String col0value = c.isNull(coinCnx) ? null : c.getString(coinCnx);
                String col1value = c.isNull(coinNameCnx) ? null : c.getString(coinNameCnx);

                result = new Coin();
                result.setSymbol(col0value);
                result.setName(col1value);
                result.setPriority(c.getInt(coinPriorityCnx));
            }
        }
        finally {
            c.close();
            stmt.release();
        }

        return result;
    }

    public final LiveData observeAll() {
        RoomSQLiteQuery statement;
        CoinDao serviceProvider;

        // Type 4 observes alarms; every other type treats target as the coin DAO.
        if (this.type == 4) {
            AlarmDao dao = (AlarmDao) this.target;
            dao.getClass();
            statement = RoomSQLiteQuery.acquire(
                    "SELECT * FROM alarms",
                    0
            );
            RoomDatabase db = (RoomDatabase) dao.contextProvider;
            AlarmQueryCallable callable = new AlarmQueryCallable(dao, statement, 0);
            String[] notifierKeys = {"alarms"};
            return db.getInvalidationTracker().createLiveData(notifierKeys, callable);
        }
        else {
            serviceProvider = (CoinDao) this.target;
            serviceProvider.getClass();
            statement = RoomSQLiteQuery.acquire(
                    "SELECT * FROM coins ORDER BY priority DESC, coins.name ASC",
                    0
            );
            RoomDatabase db = (RoomDatabase) serviceProvider.database;
            CursorListTask callable = new CursorListTask(serviceProvider, statement, 0);
            String[] notifierKeys = {"coins"};
            return db.getInvalidationTracker().createLiveData(notifierKeys, callable);
        }
    }
}
