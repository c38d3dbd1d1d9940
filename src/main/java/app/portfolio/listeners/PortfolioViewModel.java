/*
 * View model holding the portfolio screen's state: the portfolio list, the live selection, the
 * items of the selected portfolio and a loading flag. The item list follows the selection through
 * switchMap, so selecting a portfolio is what loads its items. The write methods run Room work
 * directly and assert they are off the main thread, so callers run them on executors. After
 * writing, they refresh the home-screen widgets or queue a portfolio update worker.
 */
package app.portfolio.listeners;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.room.RoomDatabase;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import viewmodel.BaseViewModel;

import alarm.WidgetBroadcaster;

import app.dao.PortfolioItemQueries;
import app.db.PortfolioDao;
import app.widget.PortfolioDeleter;

import com.sybenia.cryptowidget.CryptoWidgetApplication;
import com.sybenia.cryptowidget.models.entities.Portfolio;
import com.sybenia.cryptowidget.models.entities.PortfolioItem;
import com.sybenia.cryptowidget.widget.PortfolioBigWidget;
import com.sybenia.cryptowidget.widget.PortfolioSmallWidget;
import com.sybenia.cryptowidget.workers.PortfolioUpdateWorker;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.jvm.functions.Function1;

public final class PortfolioViewModel extends BaseViewModel {
    public final LiveData portfolios;
    public final LiveData items;
    public final PortfolioDao repository;
    public final MutableLiveData loading;
    /**
     * Pending pick that the observer keeps while the adapter is missing or the list lacks it; null
     * means none is pending.
     */
    public Portfolio selectedPortfolio;
    public final MutableLiveData selectedPortfolioData;

    public void updateItem(PortfolioItem portfolioItem) {
        if (portfolioItem == null) return;
        // Write the item inside a database transaction
        PortfolioItemQueries queries = (PortfolioItemQueries) repository.helper;
        RoomDatabase database = queries.database;
        // Fails on the main thread unless the database allows main-thread queries.
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            queries.insertAdapter.insert(portfolioItem);
            database.setTransactionSuccessful();
        } finally {
            // Ending without the success mark rolls back, so a failed insert also skips the widget
            // refresh below.
            database.endTransaction();
        }
        WidgetBroadcaster.updatePortfolioValue(portfolioItem.getPortfolioId());
    }

    public void deleteSelectedPortfolio() {
        // -1 means nothing is selected, so nothing is deleted and no flags are refreshed.
        int portfolioId = getSelectedId();
        if (portfolioId == -1) return;
        try {
            setLoading(true);
            PortfolioDeleter.deletePortfolio(portfolioId);
            // The first portfolio of the list as last observed becomes the new selection; an
            // unloaded or empty list leaves the selection unchanged.
            List<Portfolio> list = (List<Portfolio>) portfolios.getValue();
            if (list != null && !list.isEmpty()) {
                Portfolio portfolio = list.get(0);
                selectPortfolio(portfolio);
            }
        } finally {
            // Runs even when deletion throws, so the loading flag is reset and the premium flags
            // are refreshed either way.
            setLoading(false);
            WidgetBroadcaster.updatePremiumFlags();
        }
    }

    public int getSelectedId() {
        Portfolio portfolio = (Portfolio) selectedPortfolioData.getValue();
        if (portfolio == null) return -1;
        return portfolio.getId();
    }

    public void selectPortfolio(Portfolio portfolio) {
        // postValue hands the value to the main thread, so getValue called right after this still
        // returns the old selection.
        selectedPortfolioData.postValue(portfolio);
    }

    public void updateCurrency(String currency) {
        var portfolio = (Portfolio) selectedPortfolioData.getValue();
        if (portfolio == null) return;
        // The portfolio held by the LiveData is changed in place before it is saved.
        portfolio.setCurrency(currency);
        repository.insertPortfolio(portfolio);
        var itemList = (List<PortfolioItem>) items.getValue();
        if (itemList != null) {
            // Each item is cloned with price, percent change and price date cleared, so no values
            // in the old currency are shown; two items, for example, give two cleared clones
            // written in one transaction.
            List<PortfolioItem> newList = new ArrayList<>();

            for (PortfolioItem pi : itemList) {
                var clone = pi.clone();
                clone.setCurrentPrice(BigDecimal.ZERO);
                clone.setPercentChange(BigDecimal.ZERO);
                clone.setPriceDate(null);
                newList.add(clone);
            }

            // Write the reset items inside a database transaction
            PortfolioItemQueries queries = (PortfolioItemQueries) repository.helper;
            RoomDatabase database = queries.database;
            database.assertNotMainThread();
            database.beginTransaction();
            try {
                queries.replaceAdapter.insert(newList);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            // A one-time update worker is queued for this portfolio's id; when the items are not
            // loaded, neither the reset nor this request happens.
            OneTimeWorkRequest request = PortfolioUpdateWorker
                    .createAlarmRequest(portfolio.getId(), false);
            WorkManager
                    .getInstance(CryptoWidgetApplication.appContext)
                    .enqueue(request);
        }
    }

    public void rename(String newName) {
        var portfolio = (Portfolio) selectedPortfolioData.getValue();
        if (portfolio == null) return;
        String currentName = portfolio.getName();
        // Objects.equals treats two null names as equal without a null pointer, and an unchanged
        // name writes nothing.
        if (!Objects.equals(currentName, newName)) {
            portfolio.setName(newName);
            repository.insertPortfolio(portfolio);
            Context context = CryptoWidgetApplication.appContext;

            // Update the small portfolio widget:
            for (int widgetId : WidgetBroadcaster.getWidgetIds(PortfolioSmallWidget.class.getCanonicalName())) {
                SharedPreferences prefs = PortfolioSmallWidget.getPreferences(context, widgetId);
                // Only widgets whose stored portfolio id matches get the new name, and -1 is the
                // default for a widget with no stored id. commit writes synchronously, before the
                // widget is redrawn.
                if (prefs.getInt("CONFIG_PORTFOLIO_ID", -1) == portfolio.getId()) {
                    prefs.edit().putString("CONFIG_PORTFOLIO_NAME", portfolio.getName()).commit();
                    WidgetBroadcaster.updateSmallPortfolioWidget(widgetId);
                }
            }

            // Update the big portfolio widget:
            for (int widgetId : WidgetBroadcaster.getWidgetIds(PortfolioBigWidget.class.getCanonicalName())) {
                SharedPreferences prefs = PortfolioBigWidget.getWidgetPreferences(context, widgetId);
                if (prefs.getInt("CONFIG_PORTFOLIO_ID", -1) == portfolio.getId()) {
                    prefs.edit().putString("CONFIG_PORTFOLIO_NAME", portfolio.getName()).commit();
                    WidgetBroadcaster.updateBigPortfolioWidget(widgetId);
                }
            }
        }
    }

    public PortfolioViewModel() {
        repository = PortfolioDao.getInstance();
        selectedPortfolioData = new MutableLiveData();
        loading = new MutableLiveData(Boolean.FALSE);
        portfolios = repository.observePortfolios();
        // A null selection maps to an empty LiveData with no value, so items reads null until a
        // portfolio is chosen.
        items = Transformations.switchMap(selectedPortfolioData, (Function1) portfolio -> {
            if (portfolio == null) return new MutableLiveData();
            int id = ((Portfolio) portfolio).getId();
            return repository.items(id) != null ? repository.items(id) : new MutableLiveData();
        });
    }

    public boolean isLoading() {
        // The reference comparison holds because boxing goes through Boolean.valueOf, which
        // returns the shared TRUE; null counts as not loading.
        return loading.getValue() == Boolean.TRUE;
    }

    /**
     * Posts the flag, so it may be called from any thread.
     */
    public void setLoading(boolean isLoading) {
        loading.postValue(isLoading);
    }
}
