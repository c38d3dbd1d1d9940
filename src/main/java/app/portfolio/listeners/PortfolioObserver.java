/*
 * LiveData observer for the portfolio screen whose construction-time type decides how the posted
 * value is read: as a portfolio list (cases 0 and 2), a show flag (case 1), the selected portfolio
 * (case 3) or a loading flag (any other type). Cases 0 and 2 choose a selection when the list
 * changes, case 3 draws it, and case 1 swaps the dropdown for the name field. Two pieces of
 * view-model state tie the cases together: selectedPortfolioData holds the live selection, and
 * selectedPortfolio holds a pending pick that case 3 parks while the adapter is still null and
 * that cases 0 and 2 apply once the list contains it.
 */
package app.portfolio.listeners;

import android.view.View;

import androidx.lifecycle.Observer;

import app.ui2.PortfolioAdapter;

import com.sybenia.cryptowidget.models.entities.Portfolio;
import com.sybenia.cryptowidget.ui.portfoliomanagement.PortfolioFragment;

import java.util.List;

public final class PortfolioObserver implements Observer {
    public final int type;
    public final PortfolioFragment fragment;

    public PortfolioObserver(PortfolioFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object o) {
        switch (type) {
            case 0 -> {
                // Update the portfolio dropdown data
                List<Portfolio> portfolioList = (List<Portfolio>) o;
                Portfolio portfolio;
                // The adapter is rebuilt on every list change and stored on the fragment, so later
                // cases and the click listeners read this latest one.
                fragment.portfolioAdapter = new PortfolioAdapter(fragment.requireActivity(), portfolioList.toArray(new Portfolio[0]), 1);
                fragment.binding.portfolioDropdownAutoCompleteTextView.setAdapter(fragment.portfolioAdapter);

                // Select a portfolio
                if (fragment.portfolioItemViewModel.selectedPortfolio != null) {
                    portfolio = fragment.portfolioItemViewModel.selectedPortfolio;
                    // A pending pick that the list does not contain stays pending and no fallback
                    // is chosen, so the next list update tries it again.
                    if (portfolioList.contains(portfolio)) {
                        fragment.portfolioItemViewModel.selectPortfolio(portfolio);
                        fragment.portfolioItemViewModel.selectedPortfolio = null;
                    }
                } else {
                    portfolio = (Portfolio) fragment.portfolioItemViewModel.selectedPortfolioData.getValue();
                    if (portfolio == null) {
                        // Falls back to the first portfolio when nothing is selected. An empty
                        // list selects none.
                        portfolio = portfolioList.isEmpty() ? null : portfolioList.get(0);
                        fragment.portfolioItemViewModel.selectPortfolio(portfolio);
                    } else {
                        // getPosition returns -1 for a portfolio the new adapter does not hold,
                        // and then nothing is redrawn here.
                        if (fragment.portfolioAdapter.getPosition(portfolio) > -1) {
                            fragment.showPortfolio(portfolio);
                        }
                    }
                }
                fragment.requireActivity().invalidateOptionsMenu(); // Delete needs two portfolios
            }
            case 1 -> {
                // Show/Hide the portfolio input field
                var show = (Boolean) o;
                // Returns without changing visibility or the menu when any of these three views is
                // missing from the binding.
                if (fragment.binding.portfolioDropdownLayout == null ||
                        fragment.binding.editPortfolioNameLayout == null ||
                        fragment.binding.editPortfolioName == null) {
                    return;
                }

                if (show) {
                    fragment.binding.portfolioDropdownLayout.setVisibility(View.VISIBLE);
                    fragment.binding.portfolioDropdownAutoCompleteTextView.setVisibility(View.VISIBLE);
                    fragment.binding.editPortfolioNameLayout.setVisibility(View.GONE);
                    fragment.binding.editPortfolioName.setVisibility(View.GONE);
                } else {
                    fragment.binding.portfolioDropdownLayout.setVisibility(View.GONE);
                    fragment.binding.portfolioDropdownAutoCompleteTextView.setVisibility(View.GONE);
                    fragment.binding.editPortfolioNameLayout.setVisibility(View.VISIBLE);
                    fragment.binding.editPortfolioName.setVisibility(View.VISIBLE);

                    // Switching to the name field selects the adapter's first portfolio, so that
                    // is the one the field edits; with no adapter, or an empty one, the selection
                    // is left as it is.
                    if (fragment.portfolioAdapter != null && !fragment.portfolioAdapter.isEmpty()) {
                        var portfolio = (Portfolio) fragment.portfolioAdapter.getItem(0);
                        fragment.portfolioItemViewModel.selectPortfolio(portfolio);
                    }
                }
                fragment.requireActivity().invalidateOptionsMenu(); // Rebuild menu
            }
            case 2 -> {
                // Select a portfolio when the portfolio list changes
                List<Portfolio> portfolios = (List<Portfolio>) o;
                Portfolio portfolio;
                if (fragment.portfolioItemViewModel.selectedPortfolio != null) {
                    portfolio = fragment.portfolioItemViewModel.selectedPortfolio;
                    if (portfolios.contains(portfolio)) {
                        fragment.portfolioItemViewModel.selectPortfolio(portfolio);
                        fragment.portfolioItemViewModel.selectedPortfolio = null;
                    }
                } else {
                    // Unlike case 0, this case neither rebuilds the adapter nor redraws an
                    // existing live selection.
                    if (fragment.portfolioItemViewModel.selectedPortfolioData.getValue() == null && !portfolios.isEmpty()) {
                        portfolio = portfolios.get(0);
                        fragment.portfolioItemViewModel.selectPortfolio(portfolio);
                    }
                }
                fragment.requireActivity().invalidateOptionsMenu(); // Delete needs two portfolios
            }
            case 3 -> {
                // Show the selected portfolio
                {
                    var portfolio = (Portfolio) o;
                    if (portfolio != null) {
                        // With no adapter yet, the portfolio is parked as a pending pick for case
                        // 0 or 2 and nothing is drawn.
                        if (fragment.portfolioAdapter != null) {
                            if (fragment.portfolioAdapter.getPosition(portfolio) > -1) {
                                fragment.showPortfolio(portfolio);
                            } else {
                                // A portfolio the adapter lacks is replaced by the first one in
                                // the view model's list. That selection posts back into this case,
                                // and the currency step below is skipped for the missing
                                // portfolio.
                                PortfolioViewModel vm = fragment.portfolioItemViewModel;
                                List<Portfolio> portfolios = (List<Portfolio>) vm.portfolios.getValue();
                                if (portfolios == null || portfolios.isEmpty()) return;
                                vm.selectPortfolio(portfolios.get(0));
                                return;
                            }
                        } else {
                            fragment.portfolioItemViewModel.selectedPortfolio = portfolio;
                            return;
                        }
                    }
                }

                // Update selected currency
                {
                    var portfolio = (Portfolio) o;
                    if (portfolio != null) {
                        // Reached only after the portfolio was shown or when it is null. The text
                        // is set only when the currency adapter knows the code, so an unknown code
                        // leaves the field unchanged.
                        if (fragment.binding.currencyDropdownAutoCompleteTextView != null) {
                            int pos = fragment.currencyAdapter.getPosition(portfolio.getCurrency());
                            if (pos > -1) {
                                fragment.binding.currencyDropdownAutoCompleteTextView.setText(portfolio.getCurrency());
                            }
                        }
                    }
                }
            }
            default -> {
                // Stop the refresh spinner once loading has finished
                var loading = (Boolean) o;
                // Only false has an effect here; true changes nothing.
                if (!loading) {
                    fragment.binding.portfolioRefreshLayout.setRefreshing(false);
                }
            }
        }
    }
}
