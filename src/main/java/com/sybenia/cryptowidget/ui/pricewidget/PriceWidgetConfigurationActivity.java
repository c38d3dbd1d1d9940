/*
 * Configuration screen for a price widget that hosts a navigation graph under a toolbar. onCreate
 * marks the result as canceled, shares one PriceWidgetConfigurationViewModel with the base class
 * and with fragments, reads the widget id, and binds the required views by hand. It then links the
 * toolbar to the nav controller and connects the view model's LiveData fields to observers.
 * onNewIntent switches to another widget id; when the configuration form is showing, it passes the
 * id to the form and reloads the form. onSupportNavigateUp reuses the AppBarConfiguration stored
 * during onCreate.
 */
package com.sybenia.cryptowidget.ui.pricewidget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;
import androidx.viewbinding.ViewBindings;

import app.alarm.UiStateObserver;
import holders.ActivityPriceWidgetConfigurationBinding;
import app.main.BaseWidgetActivity;
import app.pricewidget.config.PriceWidgetActivityObserver;
import app.pricewidget.config.PriceWidgetConfigurationViewModel;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sybenia.cryptowidget.R;

import java.util.List;

public class PriceWidgetConfigurationActivity extends BaseWidgetActivity {

    public static final int DEFAULT_RESULT = 0;
    public AppBarConfiguration appBarConfiguration;
    public ActivityPriceWidgetConfigurationBinding binding;
    public PriceWidgetConfigurationViewModel viewModel;
    /**
     * Holds INVALID_APPWIDGET_ID until onCreate or onNewIntent reads the extra.
     */
    public int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Following the app widget convention, the host treats a canceled result as "do not place
        // the widget", so leaving before a save reports cancel.
        setResult(RESULT_CANCELED);

        // The same instance goes to the base class field subscriptionModel and to viewModel.
        // Fragments that request it with the activity as owner get this instance too.
        subscriptionModel = viewModel = new ViewModelProvider(this)
                .get(PriceWidgetConfigurationViewModel.class);

        Bundle extras = getIntent().getExtras();
        // getInt yields 0 when the key is absent. An intent with no extras makes getExtras return
        // null, and this line throws.
        appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);

        View view = getLayoutInflater().inflate(R.layout.activity_price_widget_configuration, null, false);
        // id follows the view being checked, so the exception names the first missing one; for
        // example, if fab is found but toolbar is not, it reports toolbar.
        int id = R.id.fab;
        FloatingActionButton fab = ViewBindings.findChildViewById(view, R.id.fab);
        if (fab != null) {
            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(view, R.id.toolbar);
            if (toolbar != null) {
                // The layout's root must be a CoordinatorLayout.
                CoordinatorLayout root = (CoordinatorLayout) view;
                binding = new ActivityPriceWidgetConfigurationBinding(root, fab, toolbar);
                setContentView(root);

                setSupportActionBar(binding.toolbar);
                // The nav host lives inside the content view, so this lookup only works after
                // setContentView.
                NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_content_price_widget_configuration);

                // Built from the graph, this configuration treats the start destination as
                // top-level, so no Up arrow shows there.
                AppBarConfiguration appBarConfiguration =
                        new AppBarConfiguration.Builder(navController.getGraph()).build();
                // onSupportNavigateUp passes it back together with a freshly looked-up controller.
                this.appBarConfiguration = appBarConfiguration;
                NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);

                // Each observer is bound to this activity's lifecycle, so it receives values only
                // while the activity is started, and it is removed on destroy.
                viewModel.title.observe(this, new PriceWidgetActivityObserver(this, 0));
                viewModel.enabled.observe(this, new PriceWidgetActivityObserver(this, 1));
                viewModel.iconRes.observe(this, new PriceWidgetActivityObserver(this, 2));
                viewModel.subtitle.observe(this, new PriceWidgetActivityObserver(this, 3));

                viewModel.visible.observe(this, new UiStateObserver(this, 3, navController));
                return;
            }
        }
        // Reached only when fab or toolbar is missing, with id naming that view.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Kept, so a view built again later reads the new widget id
        setIntent(intent);

        Bundle extras = intent.getExtras();
        // As in onCreate, missing extras make this throw, and a missing key gives 0.
        appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);

        // The destinations are children of the NavHostFragment's own child fragment manager, not
        // of the activity's manager.
        NavHostFragment navHostFragment = (NavHostFragment) (getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_content_price_widget_configuration));
        FragmentManager childFragmentManager = navHostFragment.getChildFragmentManager();
        List<Fragment> fragments = childFragmentManager.getFragments();
        // The navigation host's first child is the fragment shown. An empty list makes get(0)
        // throw.
        Fragment currentFragment = fragments.get(0);
        if (!(currentFragment instanceof PriceWidgetConfigurationFragment)) {
            // Another screen of the graph is shown: the form reads the new intent when it is shown again.
            viewModel.selectedCoin.postValue(null);
            return;
        }

        PriceWidgetConfigurationFragment configurationFragment = (PriceWidgetConfigurationFragment) currentFragment;
        // The id must be set before loadSavedConfig, because that method picks the preferences
        // file by this field.
        configurationFragment.appWidgetId = appWidgetId;
        // The coin choice for the previous widget is cleared first. postValue delivers on the main
        // thread later, not at once.
        configurationFragment.viewModel.selectedCoin.postValue(null);
        configurationFragment.loadSavedConfig();
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // The controller is looked up again here instead of being kept in a field.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_content_price_widget_configuration);
        // navigateUp returns false when there is nothing to go up to; the activity's default
        // handling then runs.
        return NavigationUI.navigateUp(navController, this.appBarConfiguration)
                || super.onSupportNavigateUp();
    }
}
