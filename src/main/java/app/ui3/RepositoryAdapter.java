/*
 * Wraps one target object, and every method except onSuccess casts target to the type it needs: a
 * Room DAO for alarms, coins or markets, a SideSheetBehavior, a reflective constructor, a Retrofit
 * converter, a Firebase encoder, a snackbar or a buy screen. Which methods may be called depends
 * on what the chosen constructor stored, and calling the wrong one fails with a ClassCastException
 * at the cast. The type field picks the DAO in the int constructor and later steers updateAll and
 * observeAll between DAOs. The billing callbacks either report to the buy screen held in target or
 * start an asynchronous product query whose listener holds this adapter.
 */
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

public final class RepositoryAdapter implements ObjectConstructor, BillingCallback, Converter {

    /**
     * Shared adapters. The getters below fill alarmInstance and marketInstance on their first call
     * and return the same object afterwards.
     */
    public static RepositoryAdapter alarmInstance;
    public static RepositoryAdapter marketInstance;
    public static RepositoryAdapter coinInstance;
    public static RepositoryAdapter instance;

    /**
     * Type 4 falls to the int constructor's default branch, so target becomes the alarm DAO and
     * observeAll takes its alarm path.
     */
    public static RepositoryAdapter getAlarmInstance() {
        if (alarmInstance == null) {
            alarmInstance = new RepositoryAdapter(4);
        }
        return alarmInstance;
    }

    /**
     * Type 6 gives the market DAO. updateAll then takes its default branch, and getMarketsForCoin
     * and getMarket can cast target to MarketDao.
     */
    public static RepositoryAdapter getMarketInstance() {
        if (marketInstance == null) {
            marketInstance = new RepositoryAdapter(6);
        }
        return marketInstance;
    }

    /**
     * Read after construction by updateAll and observeAll. Value 5 selects the coin path in
     * updateAll, and 4 the alarm path in observeAll.
     */
    public int type;

    /**
     * Set once by whichever constructor ran, and cast by each method to the type that method
     * expects.
     */
    public final Object target;

    /**
     * The buy screen a billing callback (type 7) reports to; BackgroundTask(15) reads it back.
     */
    public Object fragment;

    /**
     * Only this constructor also fills fragment, copying target into it. Every other constructor
     * leaves fragment null.
     */
    public RepositoryAdapter(int type, Object target) {
        this.type = type;
        this.target = target;
        this.fragment = target;
    }

    /**
     * Type 0 marks the side-sheet wrapper used by getAvailableWidth, getExpandedOffset and
     * SideSheetDragCallback.
     */
    public RepositoryAdapter(SideSheetBehavior sheetBehavior) {
        this.type = 0;
        this.target = sheetBehavior;
    }

    /**
     * Type picks the target: 5 coin DAO, 6 market DAO, 8 an okhttp ConnectionPool, any other value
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
                // okhttp's ConnectionPool keeps at most 5 idle connections, each alive for up to 5
                // minutes.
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

    /**
     * Wraps an existing pool with type 8. The TimeUnit constructor below reuses this path.
     */
    public RepositoryAdapter(ConnectionPool connectionPool) {
        this.type = 8;
        this.target = connectionPool;
    }

    /**
     * Delegates to the ConnectionPool constructor, so type ends up as 8 here as well.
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
        // getView was non-null just above, so requireView returns the same root view. The snackbar
        // text is looked up through that view's resources.
        View coordinator = ((PremiumBuyFragment) this.target).requireView();
        Snackbar.make(coordinator, coordinator.getResources().getText(
                R.string.cannot_connect_to_billing_service),
                0)
                .show();
    }

    @Override
    public final Object construct() {
        // Target must be a constructor that takes no arguments. Each call builds a new instance.
        Constructor<?> constructor = (Constructor<?>) this.target;
        try {
            return constructor.newInstance();
        }
        catch (InstantiationException e) {
            throw new RuntimeException("Failed to invoke " + constructor + " with no args", e);
        }
        catch (InvocationTargetException e) {
            // The exception thrown inside the constructor becomes the cause, not the reflective
            // wrapper around it.
            throw new RuntimeException("Failed to invoke " + constructor + " with no args", e.getTargetException());
        }
        catch (IllegalAccessException e) {
            throw new RuntimeException("Unexpected IllegalAccessException occurred (Gson 2.9.1). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", e);
        }
    }

    @Override
    public final Object convert(Object value) throws IOException {
        ResponseBody body = (ResponseBody) value;
        Converter delegate = (Converter) this.target;
        Object result = delegate.convert(body);
        // A null result from the wrapped converter becomes Optional.empty(), so callers never
        // receive null.
        return Optional.ofNullable(result);
    }

    /**
     * SideSheetDragCallback passes this value to ImageUtils.clamp and compares released positions
     * against it in onViewReleased.
     */
    public final int getAvailableWidth() {
        SideSheetBehavior behavior = (SideSheetBehavior) this.target;
        // SideSheetBehavior clamps the offset at 0, so the width is never negative.
        return behavior.getExpandedOffset();
    }

    public final int getExpandedOffset() {
        SideSheetBehavior behavior = (SideSheetBehavior) this.target;
        // The sheet's parent width has no public getter in material.
        try {
            // Reads the private parentWidth field reflectively on each call. If material lacks
            // that field, the lookup throws and the IllegalStateException wraps the reflective
            // error.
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
        // Target must be a BaseTransientBottomBar, such as a Snackbar, or this cast throws.
        BaseTransientBottomBar bar = (BaseTransientBottomBar) this.target;
        bar.dismiss();
    }

    @Override
    public final void onSuccess() {
        // The product details result arrives later on this listener, which holds this adapter.
        BackgroundTask listener = new BackgroundTask(15, this);
        LocaleContext davinci = EntitlementManager.config;
        QueryProductDetailsParams.Builder resultFactory = QueryProductDetailsParams.newBuilder();

        // Describes the one subscription product to query. The same id and type also feed the
        // Product built next.
        GcmTaskScheduler builder = new GcmTaskScheduler();
        builder.productId = "premium_subscription";
        builder.productType = "subs";

        QueryProductDetailsParams.Product productDetailsParams = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(builder.productId).setProductType(builder.productType).build();
        // The list has one element, so the empty check and the same-type check below both pass.
        // They would reject an empty list or one mixing product types.
        List products = Collections.singletonList(builder);
        if (products.isEmpty()) {
            throw new IllegalArgumentException("Product list cannot be empty.");
        }
        HashSet hashSet = new HashSet();
        ListIterator productToBuyDetailsResultsIterator = products.listIterator(0);
        while (productToBuyDetailsResultsIterator.hasNext()) {
            GcmTaskScheduler productToBuy = (GcmTaskScheduler) productToBuyDetailsResultsIterator.next();
            // play_pass_subs entries stay out of the type set, so they never count toward the
            // mixed-type error.
            if ("play_pass_subs".equals(productToBuy.productType)) {
                continue;
            }
            hashSet.add(productToBuy.productType);
        }
        // For example, products of types subs and inapp put two entries in the set, and the call
        // throws.
        if (hashSet.size() > 1) {
            throw new IllegalArgumentException("All products should be of the same product type.");
        }

        // Only productDetailsParams reaches the request. The GcmTaskScheduler list served the
        // checks above.
        resultFactory.setProductList(Collections.singletonList(productDetailsParams));

        QueryProductDetailsParams params = resultFactory.build();
        // EntitlementManager.billingClient must be non-null by now. queryProductDetailsAsync
        // returns at once and reports to listener later.
        BillingClient um = EntitlementManager.billingClient;
        um.queryProductDetailsAsync(params, listener);
    }

    public final long insertAlarm(Alarm alarm) {
        AlarmDao alarmDao = (AlarmDao) this.target;
        RoomDatabase database = (RoomDatabase) alarmDao.contextProvider;
        // Throws if the calling thread is inside a suspending Room transaction, before any
        // transaction opens here.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            EntityInsertionAdapter insertionAdapter = (EntityInsertionAdapter) alarmDao.settingsProvider;
            // Returns the new row's id. If the insert throws, setTransactionSuccessful is skipped,
            // and endTransaction in finally rolls the insert back.
            long id = insertionAdapter.insertAndReturnId(alarm);
            database.setTransactionSuccessful();
            return id;
        }
        finally {
            database.endTransaction();
        }
    }

    public final void updateAll(List items) {
        CoinDao coinDao;
        RoomDatabase database;
        // Type 5 writes through the coin DAO. Any other type, including the market singleton's 6,
        // treats target as a MarketDao. All items share one transaction, so a failure on any item
        // rolls back the whole batch.
        switch (this.type) {
            case 5:
                //coins
                coinDao = (CoinDao) this.target;
                database = coinDao.database;
                database.assertNotSuspendingTransaction();
                database.beginTransaction();
                try {
                    EntityInsertionAdapter insertionAdapter = coinDao.insertAdapter;
                    // Each element must be an entity this adapter accepts. How conflicts with
                    // existing rows are handled depends on the adapter's own insert statement.
                    insertionAdapter.insert(items);
                    database.setTransactionSuccessful();
                }
                finally {
                    database.endTransaction();
                }
                break;
            default:
                MarketDao marketDao = (MarketDao) this.target;
                database = marketDao.database;
                database.assertNotSuspendingTransaction();
                database.beginTransaction();
                try {
                    EntityInsertionAdapter insertionAdapter = marketDao.insertAdapter;
                    insertionAdapter.insert(items);
                    database.setTransactionSuccessful();
                }
                finally {
                    database.endTransaction();
                }
        }



    }

    public final void writeJson(Object value, BufferedWriter writer) throws IOException {
        // Target must be a Firebase DataEncoder. The writer is flushed but not closed, so the
        // caller still owns it.
        final DataEncoder encoder = (DataEncoder) this.target;
        // flush pushes buffered output into the underlying
        // writer before returning.
        encoder.encode(value, writer);
        writer.flush();
    }

    public final void updateAlarmState(int id) {
        AlarmDao alarmDao = (AlarmDao) this.target;
        RoomDatabase database = (RoomDatabase) alarmDao.contextProvider;
        database.assertNotSuspendingTransaction();
        SharedSQLiteStatement sharedStatement = (SharedSQLiteStatement) alarmDao.prefsProvider;
        // The shared statement is reused across calls. It is acquired here and handed back in
        // finally after the transaction ends, even if the update throws.
        SupportSQLiteStatement stmt = sharedStatement.acquire();
        // The id fills the statement's single placeholder. SQLite parameter indexes start at 1.
        stmt.bindLong(1, id);
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        }
        finally {
            database.endTransaction();
            sharedStatement.release(stmt);
        }
    }

    public final LiveData getMarketsForCoin(Coin coin) {
        // A null coin queries with an empty string. A coin whose getSymbol returns null binds
        // NULL, and baseCurrency=NULL matches no row in SQL.
        String symbol = coin != null ? coin.getSymbol() : "";
        MarketDao marketDao = (MarketDao) this.target;
        marketDao.getClass();
        RoomSQLiteQuery stmt = RoomSQLiteQuery.acquire(
                "SELECT * from markets WHERE baseCurrency=?",
                1
        );
        if (symbol == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, symbol);
        }
        RoomDatabase db = marketDao.database;
        CursorListTask callable = new CursorListTask(
                marketDao,
                stmt,
                1
        );
        // Returns at once. Room runs the query once the LiveData is observed and reruns it
        // whenever the markets table changes.
        return db.getInvalidationTracker().createLiveData(
                new String[]{"markets"},
                callable);
    }

    public final Market getMarket(String exchange, String marketName) {
        MarketDao marketDao = (MarketDao) this.target;
        marketDao.getClass();
        RoomSQLiteQuery stmt = RoomSQLiteQuery.acquire(
                "SELECT * FROM markets WHERE exchange=? AND marketName=?",
                2
        );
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
        RoomDatabase db = marketDao.database;
        // Runs synchronously on the calling thread and is refused inside a suspending transaction.
        db.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(
                db,
                stmt,
                false, null
        );
        Market result = null;
        try {
            // Any missing column throws here, before a row is read.
            int exchangeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "exchange");
            int marketNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "marketName");
            int exchangeSymbolIndex = CursorUtil.getColumnIndexOrThrow(cursor, "exchangeSymbol");
            int lastPriceUpdateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastPriceUpdate");
            int baseCurrencyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "baseCurrency");
            int quoteCurrencyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "quoteCurrency");
            // Only the first matching row is mapped. With no match, the method returns null.
            if (cursor.moveToFirst()) {
                result = new Market();
                result.setExchange(cursor.isNull(exchangeIndex) ? null : cursor.getString(exchangeIndex));
                result.setMarketName(cursor.isNull(marketNameIndex) ? null : cursor.getString(marketNameIndex));
                result.setExchangeSymbol(cursor.isNull(exchangeSymbolIndex) ? null : cursor.getString(exchangeSymbolIndex));
                String lastPriceUpdate = cursor.isNull(lastPriceUpdateIndex) ? null : cursor.getString(lastPriceUpdateIndex);
                // lastPriceUpdate is stored as text and turned into a date by
                // DateUtils.parseIsoDate. A NULL column passes null to it.
                result.setLastPriceUpdate(DateUtils.parseIsoDate(lastPriceUpdate));
                result.setBaseCurrency(cursor.isNull(baseCurrencyIndex) ? null : cursor.getString(baseCurrencyIndex));
                result.setQuoteCurrency(cursor.isNull(quoteCurrencyIndex) ? null : cursor.getString(quoteCurrencyIndex));
            }
        }
        finally {
            // The cursor is closed and the pooled statement released even when mapping throws.
            cursor.close();
            stmt.release();
        }

        return result;
    }

    public final Alarm getAlarm(int id) {
        AlarmDao alarmDao = (AlarmDao) this.target;
        alarmDao.getClass();
        RoomSQLiteQuery stmt = RoomSQLiteQuery.acquire(
                "SELECT * FROM alarms WHERE id=?",
                1
        );
        stmt.bindLong(1, id);
        RoomDatabase database = (RoomDatabase) alarmDao.contextProvider;
        database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(
                database,
                stmt,
                false, null
        );

        Alarm result = null;
        try {
            int identifierIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int exchangeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "exchange");
            int marketNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "marketName");
            int coinIndex = CursorUtil.getColumnIndexOrThrow(cursor, "coin");
            int currencyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "currency");
            int notesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "notes");
            int isEnabledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isEnabled");
            int alarmTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "alarmType");
            int alarmPriceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "alarmPrice");
            int lastPriceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastPrice");
            int useFlashIndex = CursorUtil.getColumnIndexOrThrow(cursor, "useFlash");
            int useVibrationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "useVibration");

            if (cursor.moveToFirst()) {
                result = new Alarm();
                result.setId(cursor.getInt(identifierIndex));
                result.setExchange(cursor.isNull(exchangeIndex) ? null : cursor.getString(exchangeIndex));
                result.setMarketName(cursor.isNull(marketNameIndex) ? null : cursor.getString(marketNameIndex));
                result.setCoin(cursor.isNull(coinIndex) ? null : cursor.getString(coinIndex));
                result.setCurrency(cursor.isNull(currencyIndex) ? null : cursor.getString(currencyIndex));
                result.setNotes(cursor.isNull(notesIndex) ? null : cursor.getString(notesIndex));
                // Stored as an integer: 0 reads as false, and any other value, such as 1, as true.
                boolean isEnabled = !(cursor.getInt(isEnabledIndex) == 0);
                result.setEnabled(isEnabled);

                String alarmType = cursor.getString(alarmTypeIndex);
                result.setAlarmType(AlarmDao.toAlarmType(alarmType));

                // Both prices are stored as text and parsed into BigDecimal, which keeps their
                // decimal digits exact. A NULL column passes null to AppUtils.parseDecimalOrNull.
                String alarmPrice = cursor.isNull(alarmPriceIndex) ? null : cursor.getString(alarmPriceIndex);
                BigDecimal alarmPriceValue = AppUtils.parseDecimalOrNull(alarmPrice);
                result.setAlarmPrice(alarmPriceValue);

                String lastPriceStr = cursor.isNull(lastPriceIndex) ? null : cursor.getString(lastPriceIndex);
                BigDecimal lastPrice = AppUtils.parseDecimalOrNull(lastPriceStr);
                result.setLastPrice(lastPrice);

                result.setUseFlash(cursor.getInt(useFlashIndex) != 0);
                result.setUseVibration(cursor.getInt(useVibrationIndex) != 0);
            }
        }
        finally {
            cursor.close();
            stmt.release();
        }
        // null when no alarm has this id.
        return result;
    }

    public final Coin getCoin(String symbol) {
        CoinDao coinDao = (CoinDao) this.target;
        coinDao.getClass();
        RoomSQLiteQuery stmt = RoomSQLiteQuery.acquire(
                "SELECT * FROM coins WHERE symbol=?",
                1);
        // A null symbol binds NULL, which symbol=? never matches, so the method then returns null.
        if (symbol == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, symbol);
        }
        RoomDatabase database = coinDao.database;
        database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(
                database,
                stmt,
                false, null
        );

        Coin result = null;
        try {
            int coinIndex = CursorUtil.getColumnIndexOrThrow(cursor, "symbol");
            int coinNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int coinPriorityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "priority");

            if (cursor.moveToFirst()) {
                String symbolValue = cursor.isNull(coinIndex) ? null : cursor.getString(coinIndex);
                String name = cursor.isNull(coinNameIndex) ? null : cursor.getString(coinNameIndex);

                result = new Coin();
                result.setSymbol(symbolValue);
                result.setName(name);
                // priority is a plain int. observeAll sorts coins by it, highest first.
                result.setPriority(cursor.getInt(coinPriorityIndex));
            }
        }
        finally {
            cursor.close();
            stmt.release();
        }

        return result;
    }

    public final LiveData observeAll() {
        RoomSQLiteQuery statement;
        CoinDao coinDao;

        // Type 4, as in the alarm singleton, watches the alarms table. Every other type treats
        // target as a CoinDao.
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
            coinDao = (CoinDao) this.target;
            coinDao.getClass();
            // Ties on priority fall back to the name: rows (Z, 5), (B, 2), (A, 2) come out as Z,
            // A, B.
            statement = RoomSQLiteQuery.acquire(
                    "SELECT * FROM coins ORDER BY priority DESC, coins.name ASC",
                    0
            );
            RoomDatabase db = coinDao.database;
            CursorListTask callable = new CursorListTask(coinDao, statement, 0);
            String[] notifierKeys = {"coins"};
            // Writes to coins, such as updateAll on the coin adapter, make Room rerun this query
            // and push the new list to observers.
            return db.getInvalidationTracker().createLiveData(notifierKeys, callable);
        }
    }
}
