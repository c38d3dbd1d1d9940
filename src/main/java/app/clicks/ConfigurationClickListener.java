package app.clicks;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;

import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.ui.alarms.AddAlarmFragment;
import com.sybenia.cryptowidget.ui.pricewidget.PriceWidgetConfigurationActivity;

/**
 * Click on the price widget configuration's action button (kind 3). The button is shown by the
 * add-alarm screen hosted there, so a click saves the alarm when that screen is the one shown.
 */
public final class ConfigurationClickListener implements View.OnClickListener {
    public final PriceWidgetConfigurationActivity activity;
    public final int kind;
    public final NavController navController;

    public ConfigurationClickListener(PriceWidgetConfigurationActivity activity, int kind, NavController navController) {
        this.activity = activity;
        this.kind = kind;
        this.navController = navController;
    }

    @Override
    public final void onClick(View view) {
        NavDestination destination = navController.getCurrentDestination();
        if (destination == null || destination.getId() != R.id.addAlarmFragment) {
            return;
        }
        NavHostFragment navHostFragment = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_content_price_widget_configuration);
        Fragment current = navHostFragment.getChildFragmentManager().getPrimaryNavigationFragment();
        if (current instanceof AddAlarmFragment) {
            ((AddAlarmFragment) current).saveAlarm();
        }
    }
}
