/*
 * Bundles unrelated helpers behind two untyped slots, extra and helper, whose contents depend on
 * which constructor built the object, so each method casts them to what it needs and fails at the
 * cast or on a null field if the setup does not match. The portfolio and item methods expect extra
 * to be a portfolio DAO and helper an item query object, as the kind-10 constructor and
 * getInstance arrange. They run Room queries synchronously and map each row by column name, and
 * each direct query closes its cursor and releases its statement in a finally block. The two
 * LiveData methods instead hand their statement to a CursorListTask. The dependency queries read
 * extra as a RoomDatabase, the EditText methods expect an EditText plus its EmojiEditTextHelper,
 * and onResult expects a font callback plus a Handler.
 */
package app.db;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.os.Handler;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import androidx.lifecycle.LiveData;

import androidx.fragment.app.SpecialEffectsController.Operation;

import app.dao.CursorListTask;


import androidx.emoji2.viewsintegration.EmojiEditTextHelper;

import com.google.gson.JsonIOException;

import androidx.core.provider.FontsContractCompat.FontRequestCallback;
import android.graphics.Typeface;

import androidx.core.os.CancellationSignal.OnCancelListener;

import com.google.gson.internal.ObjectConstructor;

import app.stream.AmountMapper;
import app.stream.SumReducer;


import app.util2.AppUtils;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import alarm.DateUtils;

import com.sybenia.cryptowidget.CryptoWidgetApplication;
import com.sybenia.cryptowidget.database.AppDatabase;
import com.sybenia.cryptowidget.models.entities.Portfolio;
import com.sybenia.cryptowidget.models.entities.PortfolioItem;

import androidx.appcompat.R;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.lang.ref.ReferenceQueue;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements OnCancelListener and ObjectConstructor through onCancel and construct, both of which
 * read only extra and never touch the database code.
 */
public final class PortfolioDao implements OnCancelListener, ObjectConstructor {
  /**
   * Primary slot: a portfolio DAO, a RoomDatabase, an EditText, a font callback, an Operation or a
   * message string, depending on the constructor; the portfolio methods reach Room through the
   * DAO's database field.
   */
  public Object extra;

  /**
   * Secondary slot: the item query object, an EmojiEditTextHelper, a Handler or the adapter built
   * by the RoomDatabase constructor; the int constructor leaves it null for kinds other than 6, 7
   * and 10.
   */
  public Object helper;

  /**
   * Shared object made by getInstance; null until the first call.
   */
  public static PortfolioDao instance;

  /**
   * Reads one portfolio row by id with a blocking query through the DAO in extra; paid,
   * currentPrice and percentChange are read as text and handed to AppUtils.parseDecimalOrNull,
   * with a SQL NULL passed on as null.
   */
  public final Portfolio getPortfolio(int id) {
    app.dao.PortfolioDao dao = (app.dao.PortfolioDao) extra;
    final String sql =
        "SELECT * FROM portfolios WHERE id=? LIMIT 1";
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
    int index = 1;
    statement.bindLong(index, id);
    ((RoomDatabase) dao.database).assertNotSuspendingTransaction();
    final Cursor cursor;
    cursor = DBUtil
        .query((RoomDatabase) dao.database, statement, false, null);
    // Stays null when no row matches, so callers must handle a null portfolio for an unknown id.
    Portfolio portfolio = null;
    try {
      final int cursorIdx = CursorUtil.getColumnIndex(cursor, "id");
      final int cursorIdx_1 = CursorUtil.getColumnIndex(cursor, "name");
      final int cursorIdx_2 = CursorUtil.getColumnIndex(cursor, "currency");
      final int cursorIdx_3 = CursorUtil.getColumnIndex(cursor, "paid");
      final int cursorIdx_4 = CursorUtil.getColumnIndex(cursor, "currentPrice");
      final int cursorIdx_5 = CursorUtil.getColumnIndex(cursor, "percentChange");
      // LIMIT 1 gives at most one row, so only the first row is mapped.
      if (cursor.moveToFirst()) {
        portfolio = new Portfolio();
        portfolio.setId(cursor.getInt(cursorIdx));
        portfolio.setName(cursor.isNull(cursorIdx_1) ? null : cursor.getString(cursorIdx_1));
        portfolio.setCurrency(cursor.isNull(cursorIdx_2) ? null : cursor.getString(cursorIdx_2));
        portfolio.setPaid(AppUtils
            .parseDecimalOrNull(cursor.isNull(cursorIdx_3) ? null : cursor.getString(cursorIdx_3)));
        portfolio.setCurrentPrice(AppUtils
            .parseDecimalOrNull(cursor.isNull(cursorIdx_4) ? null : cursor.getString(cursorIdx_4)));
        portfolio.setPercentChange(AppUtils
            .parseDecimalOrNull(cursor.isNull(cursorIdx_5) ? null : cursor.getString(cursorIdx_5)));
      }
    } finally {
      // Runs on success and on exception; after release the statement goes back to
      // RoomSQLiteQuery's pool and must not be used again.
      cursor.close();
      statement.release();
    }
    return portfolio;
  }

  /**
   * Lists the items whose exchange and marketName both equal the arguments, mapping every column
   * as getPortfolioItems does. A null argument is bound as NULL, and since SQL's = is never true
   * against NULL, it yields an empty list rather than matching rows whose column is null.
   */
  public final ArrayList findItemsByMarket(String exchange, String marketName) {
    app.dao.PortfolioItemQueries dao = (app.dao.PortfolioItemQueries) this.helper;
    final String sql = "SELECT * FROM portfolioItems WHERE exchange=? AND marketName=?";
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 2);
    int index = 1;
    if (exchange == null) {
      statement.bindNull(index);
    } else {
      // bindString takes the 1-based parameter index first and the value second.
      statement.bindString(index, exchange);
    }
    index = 2;
    if (marketName == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, marketName);
    }
    RoomDatabase database = dao.database;
    database.assertNotSuspendingTransaction();
    final Cursor cursor;
    cursor = DBUtil
        .query(database, statement, false, null);
    ArrayList arrayList;
    try {
      final int cursorIdx = CursorUtil.getColumnIndex(cursor, "id");
      final int cursorIdx_1 = CursorUtil.getColumnIndex(cursor, "portfolioId");
      final int cursorIdx_2 = CursorUtil.getColumnIndex(cursor, "exchange");
      final int cursorIdx_3 = CursorUtil.getColumnIndex(cursor, "marketName");
      final int cursorIdx_4 = CursorUtil.getColumnIndex(cursor, "coin");
      final int cursorIdx_5 = CursorUtil.getColumnIndex(cursor, "amount");
      final int cursorIdx_6 = CursorUtil.getColumnIndex(cursor, "paid");
      final int cursorIdx_7 = CursorUtil.getColumnIndex(cursor, "currentPrice");
      final int cursorIdx_8 = CursorUtil.getColumnIndex(cursor, "percentChange");
      final int cursorIdx_9 = CursorUtil.getColumnIndex(cursor, "priceDate");
      // Presized to the row count; an empty result gives an empty list, never null.
      arrayList = new ArrayList(cursor.getCount());
      while (cursor.moveToNext()) {
        PortfolioItem item = new PortfolioItem();
        item.setId(cursor.getInt(cursorIdx));
        item.setPortfolioId(cursor.getInt(cursorIdx_1));
        item.setExchange(cursor.isNull(cursorIdx_2) ? null : cursor.getString(cursorIdx_2));
        item.setMarketName(cursor.isNull(cursorIdx_3) ? null : cursor.getString(cursorIdx_3));
        item.setCoin(cursor.isNull(cursorIdx_4) ? null : cursor.getString(cursorIdx_4));
        item.setAmount(AppUtils
            .parseDecimalOrNull(cursor.isNull(cursorIdx_5) ? null : cursor.getString(cursorIdx_5)));
        item.setPaid(AppUtils
            .parseDecimalOrNull(cursor.isNull(cursorIdx_6) ? null : cursor.getString(cursorIdx_6)));
        item.setCurrentPrice(AppUtils
            .parseDecimalOrNull(cursor.isNull(cursorIdx_7) ? null : cursor.getString(cursorIdx_7)));
        item.setPercentChange(AppUtils
            .parseDecimalOrNull(cursor.isNull(cursorIdx_8) ? null : cursor.getString(cursorIdx_8)));
        // A NULL priceDate column passes null to DateUtils.parseIsoDate.
        String priceDate = null;
        if (!cursor.isNull(cursorIdx_9)) {
          priceDate = cursor.getString(cursorIdx_9);
        }
        item.setPriceDate(DateUtils.parseIsoDate(priceDate));
        arrayList.add(item);
      }
    } finally {
      cursor.close();
      statement.release();
    }
    return arrayList;
  }

  /**
   * Returns LiveData that Room's invalidation tracker refreshes whenever the portfolios table
   * changes; the CursorListTask built from the DAO and this statement runs the query each time, so
   * the statement is handed over to it rather than released here.
   */
  public final LiveData observePortfolios() {
    app.dao.PortfolioDao dao = (app.dao.PortfolioDao) extra;
    final String sql = "SELECT * FROM portfolios";
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 0);
    RoomDatabase database = (RoomDatabase) dao.database;
    String[] tables;
    tables = new String[] {"portfolios"};
    return database.getInvalidationTracker().createLiveData(tables, new CursorListTask(dao, statement, 2));
  }

  /**
   * The items of one portfolio; as with observePortfolios, the LiveData reruns the query whenever
   * the portfolioItems table is invalidated.
   */
  public final LiveData items(int id) {
    app.dao.PortfolioItemQueries dao = (app.dao.PortfolioItemQueries) this.helper;
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM portfolioItems WHERE portfolioId=?", 1);
    statement.bindLong(1, id);
    RoomDatabase database = dao.database;
    // The id is bound once, so every rerun of the query reuses the same portfolio id.
    return database.getInvalidationTracker().createLiveData(new String[] {"portfolioItems"}, new CursorListTask(dao, statement, 3));
  }

  @Override
  public final Object construct() {
    throw new JsonIOException((String) extra);
  }

  @Override
  public final void onCancel() {
    ((Operation) extra).cancel();
  }

  /**
   * Blocking load of every item in one portfolio; an empty list when it has none. The same row
   * mapping appears in findItemsByMarket and getTotalAmount, so a new column has to be added in
   * all three.
   */
  public final ArrayList getPortfolioItems(int id) {
    app.dao.PortfolioItemQueries dao = (app.dao.PortfolioItemQueries) this.helper;
    final String sql =
      "SELECT * FROM portfolioItems WHERE portfolioId=?";
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
    int index = 1;
    statement.bindLong(index, id);
    RoomDatabase database = dao.database;
    database.assertNotSuspendingTransaction();
    final Cursor cursor;
    cursor = DBUtil
        .query(database, statement, false, null);
    ArrayList arrayList;
    try {
      final int cursorIdx = CursorUtil.getColumnIndex(cursor, "id");
      final int cursorIdx_1 = CursorUtil.getColumnIndex(cursor, "portfolioId");
      final int cursorIdx_2 = CursorUtil.getColumnIndex(cursor, "exchange");
      final int cursorIdx_3 = CursorUtil.getColumnIndex(cursor, "marketName");
      final int cursorIdx_4 = CursorUtil.getColumnIndex(cursor, "coin");
      final int cursorIdx_5 = CursorUtil.getColumnIndex(cursor, "amount");
      final int cursorIdx_6 = CursorUtil.getColumnIndex(cursor, "paid");
      final int cursorIdx_7 = CursorUtil.getColumnIndex(cursor, "currentPrice");
      final int cursorIdx_8 = CursorUtil.getColumnIndex(cursor, "percentChange");
      final int cursorIdx_9 = CursorUtil.getColumnIndex(cursor, "priceDate");
      arrayList = new ArrayList(cursor.getCount());
      while (cursor.moveToNext()) {
        PortfolioItem item = new PortfolioItem();
        item.setId(cursor.getInt(cursorIdx));
        item.setPortfolioId(cursor.getInt(cursorIdx_1));
        item.setExchange(cursor.isNull(cursorIdx_2) ? null : cursor.getString(cursorIdx_2));
        item.setMarketName(cursor.isNull(cursorIdx_3) ? null : cursor.getString(cursorIdx_3));
        item.setCoin(cursor.isNull(cursorIdx_4) ? null : cursor.getString(cursorIdx_4));
        item.setAmount(AppUtils
            .parseDecimalOrNull(cursor.isNull(cursorIdx_5) ? null : cursor.getString(cursorIdx_5)));
        item.setPaid(AppUtils
            .parseDecimalOrNull(cursor.isNull(cursorIdx_6) ? null : cursor.getString(cursorIdx_6)));
        item.setCurrentPrice(AppUtils
            .parseDecimalOrNull(cursor.isNull(cursorIdx_7) ? null : cursor.getString(cursorIdx_7)));
        item.setPercentChange(AppUtils
            .parseDecimalOrNull(cursor.isNull(cursorIdx_8) ? null : cursor.getString(cursorIdx_8)));
        String priceDate = null;
        if (!cursor.isNull(cursorIdx_9)) {
          priceDate = cursor.getString(cursorIdx_9);
        }
        item.setPriceDate(DateUtils.parseIsoDate(priceDate));
        arrayList.add(item);
      }
    } finally {
      cursor.close();
      statement.release();
    }
    return arrayList;
  }

  /**
   * Returns the work_spec_id of each dependency row whose prerequisite_id equals the argument,
   * keeping a null entry for a NULL column. It reads extra as a RoomDatabase, so it works only on
   * an object from the RoomDatabase constructor; a null prerequisiteId matches no rows.
   */
  public final ArrayList getDependentWorkIds(String prerequisiteId) {
    final String sql =
        "SELECT work_spec_id FROM dependency WHERE prerequisite_id=?";
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
    int index = 1;
    if (prerequisiteId == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, prerequisiteId);
    }
    RoomDatabase database = (RoomDatabase) extra;
    database.assertNotSuspendingTransaction();
    final Cursor cursor;
    cursor = DBUtil
        .query((RoomDatabase) extra, statement, false, null);
    ArrayList arrayList;
    try {
      arrayList = new ArrayList(cursor.getCount());
      while (cursor.moveToNext()) {
        final String workSpecId = cursor.isNull(0) ? null : cursor.getString(0);
        arrayList.add(workSpecId);
      }
    } finally {
      cursor.close();
      statement.release();
    }
    return arrayList;
  }

  /**
   * MIN is an aggregate, so even an empty portfolios table yields one row, holding NULL; the 0
   * fallback covers only a cursor with no row at all.
   */
  public final int getMinPortfolioId() {
    app.dao.PortfolioDao dao = (app.dao.PortfolioDao) extra;
    final String sql = "SELECT MIN(id) FROM portfolios";
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 0);
    RoomDatabase database = (RoomDatabase) dao.database;
    database.assertNotSuspendingTransaction();
    final Cursor cursor;
    cursor = DBUtil.query(database, statement, false, null);
    try {
      boolean moved = cursor.moveToFirst();
      if (moved) {
        return cursor.getInt(0);
      }
      return 0;
    } finally {
      cursor.close();
      statement.release();
    }
  }

  /**
   * NumberKeyListener instances come back unchanged; any other listener, null included, is passed
   * to the EmojiEditTextHelper in helper, so this needs the EditText constructor.
   */
  public final KeyListener wrapKeyListener(KeyListener keyListener) {
    boolean assignable = keyListener instanceof NumberKeyListener;
    if (!assignable) {
      final EmojiEditTextHelper emojiHelper;
      emojiHelper = (EmojiEditTextHelper) helper;
      keyListener =
      emojiHelper.getKeyListener(keyListener);
    }
    return keyListener;
  }

  /**
   * Sums one portfolio's items, loading them with the same query as getPortfolioItems but through
   * the portfolio DAO in extra instead of the item queries in helper.
   */
  public final BigDecimal getTotalAmount(int portfolioId) {
    app.dao.PortfolioDao dao = (app.dao.PortfolioDao) extra;
    final String sql =
        "SELECT * FROM portfolioItems WHERE portfolioId=?";
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
    int index = 1;
    statement.bindLong(index, portfolioId);
    RoomDatabase database = (RoomDatabase) dao.database;
    database.assertNotSuspendingTransaction();
    final Cursor cursor;
    cursor = DBUtil
        .query((RoomDatabase) dao.database, statement, false, null);
    ArrayList arrayList;
    try {
      final int cursorIdx = CursorUtil.getColumnIndex(cursor, "id");
      final int cursorIdx_1 = CursorUtil.getColumnIndex(cursor, "portfolioId");
      final int cursorIdx_2 = CursorUtil.getColumnIndex(cursor, "exchange");
      final int cursorIdx_3 = CursorUtil.getColumnIndex(cursor, "marketName");
      final int cursorIdx_4 = CursorUtil.getColumnIndex(cursor, "coin");
      final int cursorIdx_5 = CursorUtil.getColumnIndex(cursor, "amount");
      final int cursorIdx_6 = CursorUtil.getColumnIndex(cursor, "paid");
      final int cursorIdx_7 = CursorUtil.getColumnIndex(cursor, "currentPrice");
      final int cursorIdx_8 = CursorUtil.getColumnIndex(cursor, "percentChange");
      final int cursorIdx_9 = CursorUtil.getColumnIndex(cursor, "priceDate");
      arrayList = new ArrayList(cursor.getCount());
      while (cursor.moveToNext()) {
        PortfolioItem item = new PortfolioItem();
        item.setId(cursor.getInt(cursorIdx));
        item.setPortfolioId(cursor.getInt(cursorIdx_1));
        item.setExchange(cursor.isNull(cursorIdx_2) ? null : cursor.getString(cursorIdx_2));
        item.setMarketName(cursor.isNull(cursorIdx_3) ? null : cursor.getString(cursorIdx_3));
        item.setCoin(cursor.isNull(cursorIdx_4) ? null : cursor.getString(cursorIdx_4));
        item.setAmount(AppUtils
            .parseDecimalOrNull(cursor.isNull(cursorIdx_5) ? null : cursor.getString(cursorIdx_5)));
        item.setPaid(AppUtils
            .parseDecimalOrNull(cursor.isNull(cursorIdx_6) ? null : cursor.getString(cursorIdx_6)));
        item.setCurrentPrice(AppUtils
            .parseDecimalOrNull(cursor.isNull(cursorIdx_7) ? null : cursor.getString(cursorIdx_7)));
        item.setPercentChange(AppUtils
            .parseDecimalOrNull(cursor.isNull(cursorIdx_8) ? null : cursor.getString(cursorIdx_8)));
        String priceDate = null;
        if (!cursor.isNull(cursorIdx_9)) {
          priceDate = cursor.getString(cursorIdx_9);
        }
        item.setPriceDate(DateUtils.parseIsoDate(priceDate));
        arrayList.add(item);
      }
    } finally {
      cursor.close();
      statement.release();
    }
    final BigDecimal total;
    total = BigDecimal.ZERO;
    // Needed because reduce on an empty stream gives an empty Optional and get() would throw
    // NoSuchElementException; with no items the result is BigDecimal.ZERO.
    boolean empty = arrayList.isEmpty();
    if (!empty) {
      // Every column of every item is parsed even though only the item values are summed.
      return (BigDecimal) arrayList.stream()
          .map(new AmountMapper(1))
          .reduce(new SumReducer(0))
          .get();
    }
    return total;
  }

  /**
   * True when the work has no prerequisite whose workspec state differs from 2. Example:
   * prerequisites A in state 2 and B in state 0 leave B in the subquery, COUNT(*) is 1, the
   * expression 0 and the result false; with only A, COUNT(*) is 0 and the result true. A null
   * workId matches nothing and so returns true. Like getDependentWorkIds, it reads extra as a
   * RoomDatabase.
   */
  public final boolean hasNoUnfinishedPrerequisites(String workId) {
    final String sql = "SELECT COUNT(*)=0 FROM dependency WHERE work_spec_id=? AND prerequisite_id IN (SELECT id FROM workspec WHERE state!=2)";
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
    int index = 1;
    if (workId == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, workId);
    }
    ((RoomDatabase) extra).assertNotSuspendingTransaction();
    final Cursor cursor;
    cursor = DBUtil.query((RoomDatabase) extra, statement, false, null);
    try {
      boolean moveToFirst;
      moveToFirst = cursor.moveToFirst();
      if (moveToFirst) {
        return cursor.getInt(0) != 0;
      }
      return false;
    } finally {
      cursor.close();
      statement.release();
    }
  }

  /**
   * Lets the DAO in extra insert the row, then copies the returned long row id onto the portfolio;
   * the int cast keeps only its low 32 bits.
   */
  public final void insertPortfolio(Portfolio portfolio) {
    long portfolioId;
    portfolioId = ((app.dao.PortfolioDao) extra).insertPortfolio(portfolio);
    portfolio.setId((int) portfolioId);
  }

  /**
   * Inserts the item in an explicit transaction through the item queries in helper. If
   * insertAndReturnId throws, endTransaction runs without setTransactionSuccessful, so the insert
   * is rolled back and the item keeps its old id; the new id is set only after the transaction has
   * ended.
   */
  public final void insertItem(PortfolioItem item) {
    app.dao.PortfolioItemQueries dao = (app.dao.PortfolioItemQueries) this.helper;
    final RoomDatabase database = dao.database;
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    final long insertedId;
    try {
      insertedId = dao.insertDao.insertAndReturnId(item);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
    item.setId((int) insertedId);
  }

  /**
   * Reads emojiCompatEnabled from the AppCompatTextView attributes of the EditText in extra and
   * enables or disables the emoji helper to match; when the attribute is absent, emoji support
   * stays enabled.
   */
  public final void applyAttributes(AttributeSet set, int defStyleAttr) {
    TypedArray typedArray;
    EditText editText = (EditText) this.extra;
    Context context = editText.getContext();

    typedArray = context.obtainStyledAttributes(set, R.styleable.AppCompatTextView, defStyleAttr, 0);
    boolean result = true;
    try {
      int styleIdx;
      styleIdx = R.styleable.AppCompatTextView_emojiCompatEnabled;
      boolean hasValue = typedArray.hasValue(styleIdx);
      if (hasValue) {
        result = typedArray.getBoolean(styleIdx, true);
      }
    } finally {
      // TypedArray objects are pooled by the framework and must be recycled; the finally block
      // does so even if reading throws.
      typedArray.recycle();
    }
    EmojiEditTextHelper editTextDelegate = (EmojiEditTextHelper) this.helper;
    editTextDelegate.setEnabled(result);
  }

  /**
   * A null connection short-circuits to null; otherwise the EmojiEditTextHelper wraps it. The
   * helper cast runs first, so a wrong helper type fails even for null input.
   */
  public final InputConnection onCreateInputConnection(InputConnection inputConnection, EditorInfo editorInfo) {
    final EmojiEditTextHelper emojiHelper;
    emojiHelper = (EmojiEditTextHelper) this.helper;
    if (inputConnection == null) {
      return null;
    }
    return emojiHelper.onCreateInputConnection(inputConnection, editorInfo);
  }

  /**
   * Code 0 counts as success and delivers the typeface; any other code goes to
   * onTypefaceRequestFailed. Both callbacks are posted to the Handler in helper, so they run on
   * that Handler's thread instead of on the caller's stack.
   */
  public final void onResult(Typeface value, int code) {
    boolean success = code == 0;
    if (success) {
      FontRequestCallback callback = (FontRequestCallback) this.extra;
      ((Handler) this.helper).post(() -> callback.onTypefaceRetrieved(value));
      return;
    }
    FontRequestCallback callback = (FontRequestCallback) this.extra;
    ((Handler) this.helper).post(() -> callback.onTypefaceRequestFailed(code));
  }

  /**
   * extra is the transaction itself, which getDependentWorkIds and hasNoUnfinishedPrerequisites
   * cast directly.
   */
  public PortfolioDao(RoomDatabase database) {

    super();
    this.extra = database;
    // The dependency queries read only extra; helper holds a DependencyInsertionAdapter built from
    // this object and the database.
    this.helper = new DependencyInsertionAdapter(this, database, 0);
  }

  /**
   * Lazily creates the shared instance with kind 10 on the first call, so the returned object has
   * both DAOs for the portfolio methods.
   */
  public static PortfolioDao getInstance() {
    if (instance == null) {
      instance = new PortfolioDao(10);
    }
    return instance;
  }

  /**
   * Kind 10 takes the portfolio and item DAOs from AppDatabase.getDatabase with the application
   * context; 7 stores a ConcurrentHashMap (initial capacity 16, load factor 0.75, concurrency
   * level 10) and a ReferenceQueue; 6 stores a string and an empty ArrayList. Any other kind
   * leaves both slots null, so methods that dereference them throw NullPointerException.
   */
  public PortfolioDao(int kind) {
    if (kind != 6) {
      if (kind != 7) {
        if (kind == 10) {
          AppDatabase db = AppDatabase.getDatabase(CryptoWidgetApplication.appContext);
          this.extra = db.getPortfolioDao();
          this.helper = db.getPortfolioItemDao();
        }
      } else {
        this.extra = new ConcurrentHashMap(16, 0.75f, 10);
        this.helper = new ReferenceQueue();
      }
    } else {
      this.extra = "";
      this.helper = new ArrayList();
    }
  }

  /**
   * Sets up the EditText methods: extra keeps the view and helper an EmojiEditTextHelper bound to
   * it.
   */
  public PortfolioDao(EditText editText) {

    super();
    this.extra = editText;
    this.helper = new EmojiEditTextHelper(editText);
  }

  /**
   * Stores both arguments as given, first in extra and second in helper, without checks.
   */
  public PortfolioDao(Object acknowledgedOrConsumed, Object billingResult) {

    super();
    this.extra = acknowledgedOrConsumed;
    this.helper = billingResult;
  }

  /**
   * The order is crossed: the first argument goes to helper and the second to extra. kind is
   * ignored.
   */
  public PortfolioDao(Object typeToken, Object exchange, int kind) {

    super();
    this.helper = typeToken;
    this.extra = exchange;
  }
}
