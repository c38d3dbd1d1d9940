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

import k1.a0_2;
import k1.d0_2;

import o1.h_2;

import app.db.PortfolioDao;
import app.util2.AppUtils;

import alarm.WidgetBroadcaster;

import ratestore.PortfolioQueries;

public abstract class PortfolioDeleter {
    public static final PortfolioDao portfolioDao = PortfolioDao.getInstance();

    /**
     * Unknown id does nothing. Otherwise deletes the portfolio and rows keyed by its id, keeps at
     * least one portfolio, and resets widgets showing it.
     */
    public static void deletePortfolio(int widgetPortfolioId) {
        Portfolio portfolio = portfolioDao.getPortfolio(widgetPortfolioId);
        if (portfolio == null) {
            return;
        }
        PortfolioQueries portfolioRepo = (PortfolioQueries) portfolioDao.source;
        d0_2 statement = d0_2.C("SELECT COUNT(id) FROM portfolios", 0);
        ((a0_2) portfolioRepo.database).b();
        Cursor query = v7.d_2.O((a0_2) portfolioRepo.database, statement, false);
        int count;
        try {
            // An empty result counts as 0.
            count = query.moveToFirst() ? query.getInt(0) : 0;
        } finally {
            query.close();
            statement.H();
        }
        // Deleting the last portfolio leaves a default one in its place.
        if (count == 1) {
            // The count is taken before deletion, so 1 means the portfolio being deleted is the
            // last one.
            String stringResource = AppUtils.getStringResource(R.string.portfolio_default_name);
            Portfolio portfolio2 = new Portfolio();
            portfolio2.setName(stringResource);
            portfolio2.setCurrency("USD");
            portfolioDao.insertPortfolio(portfolio2);
        }
        int portfolioToDeleteId = portfolio.getId();
        // Ids below 1 skip both deletes, but widgets showing that id are still reset.
        if (portfolioToDeleteId >= 1) {
            PortfolioQueries firstRepo = (PortfolioQueries) portfolioDao.source;
            ((a0_2) firstRepo.database).b();
            h_2 firstStatement = ((i.d_2) firstRepo.deletePortfolioDao).c();
            long portfolioId = portfolioToDeleteId;
            // The same id binds both statements; the portfolio row goes first, then rows keyed by
            // it.
            firstStatement.q(1, portfolioId);
            ((a0_2) firstRepo.database).c();
            try {
                firstStatement.w();
                ((a0_2) firstRepo.database).n();
            } finally {
                ((a0_2) firstRepo.database).j();
                ((i.d_2) firstRepo.deletePortfolioDao).r(firstStatement);
            }
            // A separate step, run only after the first delete block has finished.
            PortfolioQueries secondRepo = (PortfolioQueries) portfolioDao.source;
            ((a0_2) secondRepo.database).b();
            h_2 secondStatement = ((i.d_2) secondRepo.deleteByPortfolioIdStatement).c();
            secondStatement.q(1, portfolioId);
            ((a0_2) secondRepo.database).c();
            try {
                secondStatement.w();
                ((a0_2) secondRepo.database).n();
            } finally {
                ((a0_2) secondRepo.database).j();
                ((i.d_2) secondRepo.deleteByPortfolioIdStatement).r(secondStatement);
            }
        }
        // Widgets that showed the deleted portfolio go back to the unconfigured state.
        int deletedId = portfolio.getId();
        Context context = CryptoWidgetApplication.appContext;
        for (int widgetId : WidgetBroadcaster.getWidgetIds(PortfolioSmallWidget.class.getCanonicalName())) {
            SharedPreferences preferences = PortfolioSmallWidget.getPreferences(context, widgetId);
            // Widgets with no stored id read -1.
            if (preferences.getInt("CONFIG_PORTFOLIO_ID", -1) == deletedId) {
                // Small widgets keep their status under CONFIG_PORTFOLIO_NAME. commit writes
                // synchronously, so the update below reads the new value.
                preferences.edit().putString("CONFIG_PORTFOLIO_NAME", PortfolioSmallStatus.NOT_CONFIGURED.name())
                        .commit();
                WidgetBroadcaster.updateSmallWidget(widgetId);
            }
        }
        int[] bigWidgetIds = WidgetBroadcaster.getWidgetIds(PortfolioBigWidget.class.getCanonicalName());
        for (int widgetId : bigWidgetIds) {
            SharedPreferences preferences = PortfolioBigWidget.getPreferences(context, widgetId);
            if (preferences.getInt("CONFIG_PORTFOLIO_ID", -1) == deletedId) {
                // Big widgets keep their status under CONFIG_STATUS; commit again finishes before
                // the update.
                preferences.edit().putString("CONFIG_STATUS", PortfolioBigStatus.NOT_CONFIGURED.name()).commit();
                WidgetBroadcaster.updateBigWidget(widgetId);
            }
        }
    }
}
