/*
 * Background job for the portfolio screen whose type decides what position means. Type 0 reads it
 * as a portfolio id, loads that portfolio through PortfolioDao and selects it. Any other type
 * reads it as an index into the currency adapter and switches the selected portfolio to the picked
 * currency code when it differs from the current one.
 */
package app.portfolio.listeners;

import com.sybenia.cryptowidget.models.entities.Portfolio;
import com.sybenia.cryptowidget.ui.portfoliomanagement.PortfolioFragment;

import app.db.PortfolioDao;
import app.widget.ErrorReporter;

public final class PortfolioTask implements Runnable {
    public final int type;
    public final PortfolioFragment fragment;
    public final int position;

    public PortfolioTask(PortfolioFragment fragment, int position, int type) {
        this.type = type;
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0 -> {
                // Load the portfolio with the given id and select it
                var portfolio = PortfolioDao.getInstance().getPortfolio(position);
                fragment.portfolioItemViewModel.selectPortfolio(portfolio);
            }
            default -> {
                var portfolio = (Portfolio) fragment.portfolioItemViewModel.selectedPortfolioData.getValue();
                // Picking the currency the portfolio already has does nothing, so item prices are
                // not reset; with no selection nothing runs either.
                if (portfolio != null && !portfolio.getCurrency().equals(fragment.currencyAdapter.getItem(position))) {
                    try {
                        String currencyType = (String) fragment.currencyAdapter.getItem(position);
                        fragment.portfolioItemViewModel.updateCurrency(currencyType);
                    } catch (Exception exception) {
                        // A failed currency update is reported here instead of being rethrown.
                        ErrorReporter.reportError(exception.getMessage(), exception);
                    }
                }
            }
        }
    }
}
