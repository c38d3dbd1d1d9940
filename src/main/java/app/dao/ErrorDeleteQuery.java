/*
 * Supplies the SQL for Room shared statements on the errors table, chosen by kind.
 */
package app.dao;

import androidx.room.SharedSQLiteStatement;

import com.sybenia.cryptowidget.database.AppDatabase;

public final class ErrorDeleteQuery extends SharedSQLiteStatement {
  public final int kind;

  public ErrorDeleteQuery(AppDatabase appDatabase, int kind) {
    super(appDatabase);
    this.kind = kind;
  }

  @Override
  public final String createQuery() {
    switch (this.kind) {
      case 0:
        // Binds a row limit and then a cutoff date. With a limit of 50, every row outside the 50
        // newest by errorDate is deleted, along with any row older than the cutoff.
        return "DELETE FROM errors WHERE id NOT IN (SELECT id from errors ORDER BY errorDate DESC LIMIT ?) OR errorDate<? ";
      default:
        return "DELETE FROM errors";
    }
  }
}
