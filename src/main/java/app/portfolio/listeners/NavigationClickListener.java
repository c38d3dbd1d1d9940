/*
 * Click handler that sends the portfolio screen's view model to the premium destination. The type
 * given at construction picks a branch, but every branch, including any unknown type, navigates to
 * R.id.nav_premium.
 */
package app.portfolio.listeners;

import android.view.View;

import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.ui.portfoliomanagement.PortfolioFragment;

public final class NavigationClickListener implements View.OnClickListener {
    public final int type;
    public final PortfolioFragment fragment;

    public NavigationClickListener(PortfolioFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Nothing about the clicked view is read; only the stored type decides.
        switch (type) {
            case 0 -> fragment.portfolioViewModel.navigateTo(R.id.nav_premium);
            case 1 -> fragment.portfolioViewModel.navigateTo(R.id.nav_premium);
            default -> fragment.portfolioViewModel.navigateTo(R.id.nav_premium);
        }
    }
}
