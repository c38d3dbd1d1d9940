/*
 * Acts on the shared action button according to the nav controller's current destination: on a
 * list screen it navigates to the matching editor, and on an editor it calls that fragment's save
 * method. The fragment is taken as the nav host's primary navigation fragment and cast to the
 * class the destination implies, so each destination id must stay paired with its fragment class.
 */
package ratecache;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;

import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.ui.alarms.AddAlarmFragment;
import com.sybenia.cryptowidget.ui.portfoliomanagement.AddCoinFragment;
import com.sybenia.cryptowidget.ui.portfoliomanagement.PortfolioFragment;

/**
 * Click on the main screen's action button (kind 2): it acts on the screen the nav host shows.
 * The lists open their editors, the editors save.
 */
public final class FabClickListener implements View.OnClickListener {
    public final NavController navController;
    public final int kind;
    public final NavHostFragment navHostFragment;

    public FabClickListener(NavController navController, int kind, NavHostFragment navHostFragment) {
        this.navController = navController;
        this.kind = kind;
        this.navHostFragment = navHostFragment;
    }

    @Override
    public final void onClick(View view) {
        NavDestination destination = navController.getCurrentDestination();
        Fragment current = navHostFragment.getChildFragmentManager().getPrimaryNavigationFragment();
        // The click does nothing before there is a current destination or while no fragment is
        // primary.
        if (destination == null || current == null) {
            return;
        }
        int id = destination.getId();
        if (id == R.id.nav_alarms) {
            navController.navigate(R.id.nav_addAlarmFragment);
        } else if (id == R.id.nav_addAlarmFragment) {
            ((AddAlarmFragment) current).saveAlarm();
        } else if (id == R.id.nav_portfolio) {
            Bundle arguments = new Bundle();
            // The add-coin screen receives the id of the portfolio currently selected in the list,
            // under the key ARGUMENTS_PORTFOLIO_ID.
            arguments.putInt("ARGUMENTS_PORTFOLIO_ID", ((PortfolioFragment) current).portfolioItemViewModel.getSelectedId());
            navController.navigate(R.id.nav_addCoinFragment, arguments);
        } else if (id == R.id.nav_addCoinFragment) {
            ((AddCoinFragment) current).submitCoin();
        }
    }
}
