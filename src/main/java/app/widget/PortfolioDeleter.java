/*
 * Deletes one portfolio, then resets the home-screen widgets that showed it. It looks the
 * portfolio up and counts all portfolios, inserting a default one when the target is the last. It
 * then runs two delete statements bound to the portfolio id, each in its own transaction. Finally
 * it marks matching small and big portfolio widgets NOT_CONFIGURED and asks them to update. All
 * database work reaches the Room DAO through portfolioDao.extra.
 */
package app.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.sybenia.cryptowidget.CryptoWidgetApplication;
import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.enums.PortfolioBigStatus;
import com.sybenia.cryptowidget.enums.PortfolioSmallStatus;
import com.sybenia.cryptowidget.models.entities.Portfolio;
import com.sybenia.cryptowidget.widget.PortfolioBigWidget;
import com.sybenia.cryptowidget.widget.PortfolioSmallWidget;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import app.db.PortfolioDao;
import app.util2.AppUtils;

import alarm.WidgetBroadcaster;

import androidx.room.SharedSQLiteStatement;

public abstract class PortfolioDeleter {
    public static final PortfolioDao portfolioDao = PortfolioDao.getInstance();

    public static void deletePortfolio(int widgetPortfolioId) {
        // The argument is used directly as the portfolio id. An unknown id returns here with
        // nothing deleted and no widget changed.
        Portfolio portfolio = portfolioDao.getPortfolio(widgetPortfolioId);
        if (portfolio == null) {
            return;
        }
        app.dao.PortfolioDao portfolioRepo = (app.dao.PortfolioDao) portfolioDao.extra;
        // Counts every portfolio with no bind arguments. The cursor and query are released in
        // finally even if reading fails.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT COUNT(id) FROM portfolios", 0);
        ((RoomDatabase) portfolioRepo.database).assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query((RoomDatabase) portfolioRepo.database, statement, false, null);
        int count;
        try {
            // An empty cursor counts as 0.
            count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            statement.release();
        }
        // Deleting the last portfolio leaves a default one in its place.
        if (count == 1) {
            // The count is taken before any delete, so 1 means the target is the only portfolio.
            // With 1, a default is inserted and one row remains afterwards; with 2 or more,
            // nothing is inserted.
            Portfolio defaultPortfolio = new Portfolio();
            defaultPortfolio.setName(AppUtils.getStringResource(R.string.portfolio_default_name));
            defaultPortfolio.setCurrency("USD");
            portfolioDao.insertPortfolio(defaultPortfolio);
        }
        int portfolioToDeleteId = portfolio.getId();
        // Ids below 1 skip both deletes, but the widget reset below still runs with that id.
        if (portfolioToDeleteId >= 1) {
            app.dao.PortfolioDao firstRepo = (app.dao.PortfolioDao) portfolioDao.extra;
            ((RoomDatabase) firstRepo.database).assertNotSuspendingTransaction();
            // The shared statement is acquired, bound and executed inside a transaction, then
            // released in finally so it can be reused even after a failure.
            SupportSQLiteStatement firstStatement = ((SharedSQLiteStatement) firstRepo.deletePortfolioDao).acquire();
            long portfolioId = portfolioToDeleteId;
            firstStatement.bindLong(1, portfolioId);
            ((RoomDatabase) firstRepo.database).beginTransaction();
            try {
                firstStatement.executeUpdateDelete();
                ((RoomDatabase) firstRepo.database).setTransactionSuccessful();
            } finally {
                ((RoomDatabase) firstRepo.database).endTransaction();
                ((SharedSQLiteStatement) firstRepo.deletePortfolioDao).release(firstStatement);
            }
            // Same pattern for the second statement, bound to the same id. It commits in its own
            // transaction after the first one.
            app.dao.PortfolioDao secondRepo = (app.dao.PortfolioDao) portfolioDao.extra;
            ((RoomDatabase) secondRepo.database).assertNotSuspendingTransaction();
            SupportSQLiteStatement secondStatement = ((SharedSQLiteStatement) secondRepo.deleteItemDao).acquire();
            secondStatement.bindLong(1, portfolioId);
            ((RoomDatabase) secondRepo.database).beginTransaction();
            try {
                secondStatement.executeUpdateDelete();
                ((RoomDatabase) secondRepo.database).setTransactionSuccessful();
            } finally {
                ((RoomDatabase) secondRepo.database).endTransaction();
                ((SharedSQLiteStatement) secondRepo.deleteItemDao).release(secondStatement);
            }
        }
        // Widgets that showed the deleted portfolio go back to the unconfigured state.
        int deletedId = portfolio.getId();
        Context context = CryptoWidgetApplication.appContext;
        // Widgets with no stored id read -1, which matches only when the deleted id is -1.
        for (int widgetId : WidgetBroadcaster.getWidgetIds(PortfolioSmallWidget.class.getCanonicalName())) {
            SharedPreferences preferences = PortfolioSmallWidget.getPreferences(context, widgetId);
            if (preferences.getInt("CONFIG_PORTFOLIO_ID", -1) == deletedId) {
                // commit writes synchronously, so the update below reads the new value.
                preferences.edit().putString("CONFIG_STATUS", PortfolioSmallStatus.NOT_CONFIGURED.name())
                        .commit();
                WidgetBroadcaster.updateSmallPortfolioWidget(widgetId);
            }
        }
        // Big widgets repeat the reset with their own preferences accessor and status enum.
        int[] bigWidgetIds = WidgetBroadcaster.getWidgetIds(PortfolioBigWidget.class.getCanonicalName());
        for (int widgetId : bigWidgetIds) {
            SharedPreferences preferences = PortfolioBigWidget.getWidgetPreferences(context, widgetId);
            if (preferences.getInt("CONFIG_PORTFOLIO_ID", -1) == deletedId) {
                preferences.edit().putString("CONFIG_STATUS", PortfolioBigStatus.NOT_CONFIGURED.name()).commit();
                WidgetBroadcaster.updateBigPortfolioWidget(widgetId);
            }
        }
    }
}
