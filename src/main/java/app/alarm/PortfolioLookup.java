/*
 * Maps one input value to a LiveData, as the function of a `Transformations.switchMap`. Kinds 0 to
 * 2 treat the source as a market repository and the input as a coin. Any other kind treats the
 * source as a `PortfolioViewModel` and the input as a portfolio, and returns that portfolio's
 * items as LiveData that Room keeps up to date.
 */
package app.alarm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import app.dao.CursorListTask;
import app.dao.PortfolioItemQueries;
import app.portfolio.listeners.PortfolioViewModel;
import app.ui3.RepositoryAdapter;

import com.sybenia.cryptowidget.models.entities.Coin;
import com.sybenia.cryptowidget.models.entities.Portfolio;

import kotlin.jvm.functions.Function1;

public final class PortfolioLookup implements Function1 {

    public final int kind;
    /**
     * Its type depends on `kind`, and each branch casts it, so a source that does not match the
     * kind throws `ClassCastException`.
     */
    public final Object source;

    public PortfolioLookup(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object invoke(Object item) {
        switch (this.kind) {
            case 0:
            case 1:
            case 2: {
                return ((RepositoryAdapter) this.source).getMarketsForCoin((Coin) item);
            }
            default: {
                PortfolioViewModel viewModel = (PortfolioViewModel) this.source;
                Portfolio portfolio = (Portfolio) item;
                viewModel.getClass();
                LiveData liveData;
                if (portfolio == null) {
                    // With no portfolio, an empty `MutableLiveData` is returned, so observers get
                    // no value instead of a stale list.
                    liveData = new MutableLiveData();
                } else {
                    int portfolioId = portfolio.getId();
                    PortfolioItemQueries queries = (PortfolioItemQueries) viewModel.repository.helper;
                    queries.getClass();
                    // One bind argument is declared for the `portfolioId` placeholder, which is
                    // bound just below.
                    RoomSQLiteQuery queryStatement = RoomSQLiteQuery.acquire("SELECT * FROM portfolioItems WHERE portfolioId=?", 1);
                    queryStatement.bindLong(1, portfolioId);
                    RoomDatabase database = queries.database;
                    CursorListTask task = new CursorListTask(queries, queryStatement, 3);
                    // Tracking `portfolioItems` makes Room re-run the query whenever that table
                    // changes.
                    liveData = database.getInvalidationTracker().createLiveData(new String[]{"portfolioItems"}, false, task);
                }
                return liveData;
            }
        }
    }
}
