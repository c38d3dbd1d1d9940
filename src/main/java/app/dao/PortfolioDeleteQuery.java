/*
 * Supplies a delete statement chosen by kind: 0 removes one portfolio by id, and any other value
 * removes all items of a portfolio.
 */
package app.dao;

import androidx.room.SharedSQLiteStatement;

import com.sybenia.cryptowidget.database.AppDatabase;

public final class PortfolioDeleteQuery extends SharedSQLiteStatement {
  public final int kind;

  public PortfolioDeleteQuery(AppDatabase appDatabase, int kind) {
    super(appDatabase);
    this.kind = kind;
  }

  @Override
  public final String createQuery() {
    switch (this.kind) {
      case 0:
        // Both statements take one bound argument, the portfolio id.
        return "DELETE FROM portfolios WHERE id=?";
      default:
        return "DELETE FROM portfolioItems WHERE portfolioId=?";
    }
  }
}
