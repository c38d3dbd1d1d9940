/*
 * Dropdown item-click listener shared by three widget configuration screens, with kind choosing
 * how the held fragment is treated: 0 is the big portfolio screen, 1 the small portfolio screen,
 * and any other value the price screen. On the portfolio screens the clicked adapter item is
 * posted as the selected portfolio, but only while the view model enables the dropdown. On the
 * price screen the item is posted as the quote currency, but only while the fragment is resumed
 * and its view model is not loading.
 */
package widget.config;

import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.sybenia.cryptowidget.models.entities.Portfolio;
import com.sybenia.cryptowidget.ui.portfoliobig.PortfolioBigWidgetConfigurationFragment;
import com.sybenia.cryptowidget.ui.portfoliosmall.PortfolioSmallWidgetConfigurationFragment;
import com.sybenia.cryptowidget.ui.pricewidget.PriceWidgetConfigurationFragment;

public final class ConfigItemClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final Fragment fragment;

    public ConfigItemClickListener(int kind, Fragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        PortfolioBigWidgetConfigurationFragment portfolioBigWidgetConfigurationFragment;
        switch (kind) {
            case 0:
                // The cast assumes that kind matches the fragment type passed to the constructor;
                // a mismatch throws ClassCastException.
                portfolioBigWidgetConfigurationFragment = (PortfolioBigWidgetConfigurationFragment) fragment;
                if (portfolioBigWidgetConfigurationFragment.viewModel.isDropdownEnabled()) {
                    Portfolio portfolio = (Portfolio) portfolioBigWidgetConfigurationFragment.portfolioAdapter.getItem(position);
                    // postValue hands the value to the main thread later, so observers see it only
                    // after this click handler returns.
                    portfolioBigWidgetConfigurationFragment.viewModel.selectedPortfolio.postValue(portfolio);
                }
                return;
            case 1:
                PortfolioSmallWidgetConfigurationFragment portfolioSmallWidgetConfigurationFragment = (PortfolioSmallWidgetConfigurationFragment) fragment;
                if (portfolioSmallWidgetConfigurationFragment.viewModel.isDropdownEnabled()) {
                    Portfolio portfolio = (Portfolio) portfolioSmallWidgetConfigurationFragment.portfolioAdapter.getItem(position);
                    portfolioSmallWidgetConfigurationFragment.viewModel.selectedPortfolio.postValue(portfolio);
                }
                return;
            default:
                PriceWidgetConfigurationFragment priceWidgetConfigurationFragment = (PriceWidgetConfigurationFragment) fragment;
                // Clicks that arrive while the fragment is not resumed, or while the view model is
                // loading, are dropped without changing the selected currency.
                if (priceWidgetConfigurationFragment.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED && !priceWidgetConfigurationFragment.viewModel.isLoading()) {
                    priceWidgetConfigurationFragment.viewModel.selectedQuoteCurrency.postValue((String) priceWidgetConfigurationFragment.quoteCurrencyAdapter.getItem(position));
                }
                return;
        }
    }
}
