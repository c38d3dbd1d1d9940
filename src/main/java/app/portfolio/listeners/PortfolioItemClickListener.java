/*
 * Item-click handler for the portfolio screen's dropdowns, with a type fixed at construction. Type
 * 0 selects the tapped portfolio straight from the fragment's portfolio adapter. Any other type
 * passes the tapped position to a PortfolioTask of type 1 on the database write executor, which
 * reads the position as an index into the currency adapter.
 */
package app.portfolio.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.sybenia.cryptowidget.database.AppDatabase;
import com.sybenia.cryptowidget.models.entities.Portfolio;
import com.sybenia.cryptowidget.ui.portfoliomanagement.PortfolioFragment;

public final class PortfolioItemClickListener implements AdapterView.OnItemClickListener {
    public final int type;
    public final PortfolioFragment fragment;

    public PortfolioItemClickListener(PortfolioFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        switch (type) {
            case 0 -> {
                var portfolio = (Portfolio) fragment.portfolioAdapter.getItem(position);
                fragment.portfolioItemViewModel.selectPortfolio(portfolio);
            }
            default -> {
                AppDatabase.databaseWriteExecutor.execute(new PortfolioTask(fragment, position, 1));
            }
        }
    }
}
