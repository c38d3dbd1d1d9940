package app.alarm;

import androidx.lifecycle.c0_2;
import androidx.lifecycle.z_2;

import app.dao.CursorListTask;
import app.dao.PortfolioItemQueries;
import app.portfolio.listeners.PortfolioViewModel;
import app.ui3.RepositoryAdapter;

import com.sybenia.cryptowidget.models.entities.Coin;
import com.sybenia.cryptowidget.models.entities.Portfolio;

import k1.a0_2;
import k1.d0_2;

/**
 * Kind decides what source must be: kinds 0 to 2 expect a RepositoryAdapter, others a
 * PortfolioViewModel. A mismatched pair fails with a ClassCastException.
 */
public final class PortfolioLookup implements a7.l_2 {

    public final int kind;
    public final Object source;

    public PortfolioLookup(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object f(Object item) {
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
                z_2 liveData;
                // A null portfolio gets a fresh holder with no value, so observers see nothing
                // instead of a query running.
                if (portfolio == null) {
                    liveData = new c0_2();
                } else {
                    int portfolioId = portfolio.getId();
                    PortfolioItemQueries queries = (PortfolioItemQueries) viewModel.repository.target;
                    queries.getClass();
                    d0_2 queryStatement = d0_2.C("SELECT * FROM portfolioItems WHERE portfolioId=?", 1);
                    // Binding index is 1-based and fills the single placeholder in the query.
                    queryStatement.q(1, portfolioId);
                    a0_2 transaction = (a0_2) queries.database;
                    CursorListTask task = new CursorListTask(queries, queryStatement, 3);
                    // The table list says which tables' changes re-run the query; it must name the
                    // table the query reads.
                    liveData = transaction.e.b(new String[]{"portfolioItems"}, task);
                }
                return liveData;
            }
        }
    }
}
