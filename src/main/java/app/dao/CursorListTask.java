/*
 * Runs one prepared Room query through call() and turns each result row into a Coin, Market,
 * Portfolio or PortfolioItem, with kind choosing both the entity type and how the owner is cast to
 * reach its database. The owner must be the DAO class that readRows casts it to for that kind;
 * otherwise the cast fails before any query runs. Each branch looks up its column indexes once,
 * walks the cursor row by row, and closes the cursor in finally whether mapping succeeds or
 * throws. The bound query is not released after a call; that happens only in finalize.
 */
package app.dao;

import android.database.Cursor;

import com.sybenia.cryptowidget.models.entities.Coin;
import com.sybenia.cryptowidget.models.entities.Market;
import com.sybenia.cryptowidget.models.entities.Portfolio;
import com.sybenia.cryptowidget.models.entities.PortfolioItem;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.util2.AppUtils;
import alarm.DateUtils;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import dao.CoinDao;
import dao.MarketDao;

public final class CursorListTask implements Callable {
  /**
   * Selects the branch: 0 reads coins, 1 markets, 2 portfolios, and any other value portfolio
   * items.
   */
  public final int kind;
  /**
   * DAO whose database field supplies the connection. Its class must match kind: CoinDao for 0,
   * MarketDao for 1, PortfolioDao for 2 and PortfolioItemQueries for any other value.
   */
  public final Object owner;
  /**
   * Prepared statement with its arguments already bound; readRows executes it and finalize
   * releases it.
   */
  public final RoomSQLiteQuery query;

  public CursorListTask(Object owner, RoomSQLiteQuery sqlStatement, int kind) {
    this.kind = kind;
    this.owner = owner;
    this.query = sqlStatement;
  }

  /**
   * Returns a list filled in cursor order; an empty result gives an empty list, not null. The
   * column lookups throw if the result set lacks a named column, and because they sit inside try
   * the cursor is still closed.
   */
  public final ArrayList readRows() {
    int kind = this.kind;
    RoomSQLiteQuery sqlStatement = this.query;
    Object object = this.owner;
    switch (kind) {
      case 0:
        // The false argument tells DBUtil not to copy the cursor, and null passes no cancellation
        // signal.
        Cursor cursorQuery = DBUtil.query(((CoinDao) object).database, sqlStatement, false, null);
        try {
          int columnIndex = CursorUtil.getColumnIndexOrThrow(cursorQuery, "symbol");
          int columnIndex2 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "name");
          int columnIndex3 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "priority");
          // getCount sets the initial capacity so adding every row does not regrow the list.
          ArrayList arrayList = new ArrayList(cursorQuery.getCount());
          while (cursorQuery.moveToNext()) {
            Coin coin = new Coin();
            // Nullable text columns are checked with isNull first, so a SQL NULL is mapped
            // explicitly to a Java null.
            coin.setSymbol(cursorQuery.isNull(columnIndex) ? null : cursorQuery.getString(columnIndex));
            coin.setName(cursorQuery.isNull(columnIndex2) ? null : cursorQuery.getString(columnIndex2));
            // priority is read with getInt and no null check, so the column is treated as always
            // holding an integer.
            coin.setPriority(cursorQuery.getInt(columnIndex3));
            arrayList.add(coin);
          }
          return arrayList;
        } finally {
          // Runs after the return value is built or after any exception, so each branch leaves no
          // open cursor.
          cursorQuery.close();
        }
      case 1:
        Cursor cursorQuery2 = DBUtil.query(((MarketDao) object).database, sqlStatement, false, null);
        try {
          int columnIndex4 = CursorUtil.getColumnIndexOrThrow(cursorQuery2, "exchange");
          int columnIndex5 = CursorUtil.getColumnIndexOrThrow(cursorQuery2, "marketName");
          int columnIndex6 = CursorUtil.getColumnIndexOrThrow(cursorQuery2, "exchangeSymbol");
          int columnIndex7 = CursorUtil.getColumnIndexOrThrow(cursorQuery2, "lastPriceUpdate");
          int columnIndex8 = CursorUtil.getColumnIndexOrThrow(cursorQuery2, "baseCurrency");
          int columnIndex9 = CursorUtil.getColumnIndexOrThrow(cursorQuery2, "quoteCurrency");
          ArrayList arrayList2 = new ArrayList(cursorQuery2.getCount());
          while (cursorQuery2.moveToNext()) {
            Market market = new Market();
            market.setExchange(cursorQuery2.isNull(columnIndex4) ? null : cursorQuery2.getString(columnIndex4));
            market.setMarketName(cursorQuery2.isNull(columnIndex5) ? null : cursorQuery2.getString(columnIndex5));
            market.setExchangeSymbol(cursorQuery2.isNull(columnIndex6) ? null : cursorQuery2.getString(columnIndex6));
            // lastPriceUpdate is stored as text; that string, or null for a NULL column, goes
            // through DateUtils.parseIsoDate to become the market's date.
            market.setLastPriceUpdate(DateUtils.parseIsoDate(cursorQuery2.isNull(columnIndex7) ? null : cursorQuery2.getString(columnIndex7)));
            market.setBaseCurrency(cursorQuery2.isNull(columnIndex8) ? null : cursorQuery2.getString(columnIndex8));
            market.setQuoteCurrency(cursorQuery2.isNull(columnIndex9) ? null : cursorQuery2.getString(columnIndex9));
            arrayList2.add(market);
          }
          return arrayList2;
        } finally {
          cursorQuery2.close();
        }
      case 2:
        // Unlike the other branches, the owner's database field is cast to RoomDatabase here,
        // because PortfolioDao declares that field as Object.
        Cursor cursorQuery3 = DBUtil.query((RoomDatabase) ((PortfolioDao) object).database, sqlStatement, false, null);
        try {
          int columnIndex10 = CursorUtil.getColumnIndexOrThrow(cursorQuery3, "id");
          int columnIndex11 = CursorUtil.getColumnIndexOrThrow(cursorQuery3, "name");
          int columnIndex12 = CursorUtil.getColumnIndexOrThrow(cursorQuery3, "currency");
          int columnIndex13 = CursorUtil.getColumnIndexOrThrow(cursorQuery3, "paid");
          int columnIndex14 = CursorUtil.getColumnIndexOrThrow(cursorQuery3, "currentPrice");
          int columnIndex15 = CursorUtil.getColumnIndexOrThrow(cursorQuery3, "percentChange");
          ArrayList arrayList3 = new ArrayList(cursorQuery3.getCount());
          while (cursorQuery3.moveToNext()) {
            Portfolio portfolio = new Portfolio();
            // id is read as a plain int; the remaining text columns keep the NULL-to-null mapping.
            portfolio.setId(cursorQuery3.getInt(columnIndex10));
            portfolio.setName(cursorQuery3.isNull(columnIndex11) ? null : cursorQuery3.getString(columnIndex11));
            portfolio.setCurrency(cursorQuery3.isNull(columnIndex12) ? null : cursorQuery3.getString(columnIndex12));
            // Money and percentage columns are kept as text and passed to
            // AppUtils.parseDecimalOrNull, which receives null when the column is NULL.
            portfolio.setPaid(AppUtils.parseDecimalOrNull(cursorQuery3.isNull(columnIndex13) ? null : cursorQuery3.getString(columnIndex13)));
            portfolio.setCurrentPrice(AppUtils.parseDecimalOrNull(cursorQuery3.isNull(columnIndex14) ? null : cursorQuery3.getString(columnIndex14)));
            portfolio.setPercentChange(AppUtils.parseDecimalOrNull(cursorQuery3.isNull(columnIndex15) ? null : cursorQuery3.getString(columnIndex15)));
            arrayList3.add(portfolio);
          }
          return arrayList3;
        } finally {
          cursorQuery3.close();
        }
      default:
        // Fallback for every kind other than 0, 1 and 2, reading portfolio items through a
        // PortfolioItemQueries owner.
        Cursor cursorQuery4 = DBUtil.query(((PortfolioItemQueries) object).database, sqlStatement, false, null);
        try {
          int columnIndex16 = CursorUtil.getColumnIndexOrThrow(cursorQuery4, "id");
          int columnIndex17 = CursorUtil.getColumnIndexOrThrow(cursorQuery4, "portfolioId");
          int columnIndex18 = CursorUtil.getColumnIndexOrThrow(cursorQuery4, "exchange");
          int columnIndex19 = CursorUtil.getColumnIndexOrThrow(cursorQuery4, "marketName");
          int columnIndex20 = CursorUtil.getColumnIndexOrThrow(cursorQuery4, "coin");
          int columnIndex21 = CursorUtil.getColumnIndexOrThrow(cursorQuery4, "amount");
          int columnIndex22 = CursorUtil.getColumnIndexOrThrow(cursorQuery4, "paid");
          int columnIndex23 = CursorUtil.getColumnIndexOrThrow(cursorQuery4, "currentPrice");
          int columnIndex24 = CursorUtil.getColumnIndexOrThrow(cursorQuery4, "percentChange");
          int columnIndex25 = CursorUtil.getColumnIndexOrThrow(cursorQuery4, "priceDate");
          // Ten columns per row: two int keys, three text fields, four decimal fields and one
          // date.
          ArrayList arrayList4 = new ArrayList(cursorQuery4.getCount());
          while (cursorQuery4.moveToNext()) {
            PortfolioItem portfolioItem = new PortfolioItem();
            portfolioItem.setId(cursorQuery4.getInt(columnIndex16));
            portfolioItem.setPortfolioId(cursorQuery4.getInt(columnIndex17));
            portfolioItem.setExchange(cursorQuery4.isNull(columnIndex18) ? null : cursorQuery4.getString(columnIndex18));
            portfolioItem.setMarketName(cursorQuery4.isNull(columnIndex19) ? null : cursorQuery4.getString(columnIndex19));
            portfolioItem.setCoin(cursorQuery4.isNull(columnIndex20) ? null : cursorQuery4.getString(columnIndex20));
            portfolioItem.setAmount(AppUtils.parseDecimalOrNull(cursorQuery4.isNull(columnIndex21) ? null : cursorQuery4.getString(columnIndex21)));
            portfolioItem.setPaid(AppUtils.parseDecimalOrNull(cursorQuery4.isNull(columnIndex22) ? null : cursorQuery4.getString(columnIndex22)));
            portfolioItem.setCurrentPrice(AppUtils.parseDecimalOrNull(cursorQuery4.isNull(columnIndex23) ? null : cursorQuery4.getString(columnIndex23)));
            portfolioItem.setPercentChange(AppUtils.parseDecimalOrNull(cursorQuery4.isNull(columnIndex24) ? null : cursorQuery4.getString(columnIndex24)));
            // priceDate takes the same text-to-date path as a market's lastPriceUpdate.
            portfolioItem.setPriceDate(DateUtils.parseIsoDate(cursorQuery4.isNull(columnIndex25) ? null : cursorQuery4.getString(columnIndex25)));
            arrayList4.add(portfolioItem);
          }
          return arrayList4;
        } finally {
          cursorQuery4.close();
        }
    }
  }

  @Override // java.util.concurrent.Callable
  public final Object call() {
    // Every branch calls readRows, which switches on kind again, so the result type depends only
    // on kind.
    switch (this.kind) {
      case 0:
        return readRows();
      case 1:
        return readRows();
      case 2:
        return readRows();
      default:
        return readRows();
    }
  }

  @Override // java.lang.Object
  public final void finalize() {
    // All kinds release the same bound query, handing the statement back to Room once this task is
    // collected.
    int kind = this.kind;
    RoomSQLiteQuery sqlStatement = this.query;
    switch (kind) {
      case 0:
        sqlStatement.release();
        break;
      case 1:
        sqlStatement.release();
        break;
      case 2:
        sqlStatement.release();
        break;
      default:
        sqlStatement.release();
        break;
    }
  }
}
