/*
 * Hosts the configuration screen for the small portfolio widget. onCreate first sets
 * RESULT_CANCELED, as the app widget configuration contract requires. It then reads the widget ID
 * from the launching intent and builds the toolbar binding by hand. Finally it hooks the toolbar
 * to the navigation controller of the nav host. onNewIntent passes a new widget ID to the
 * configuration fragment already shown and has it reload that widget's settings.
 */
package com.sybenia.cryptowidget.ui.portfoliosmall;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.navigation.fragment.NavHostFragment;

import androidx.navigation.NavController;

import androidx.navigation.ui.AppBarConfiguration;

import com.google.android.material.appbar.MaterialToolbar;
import com.sybenia.cryptowidget.R;

import app.main.BaseWidgetActivity;

import androidx.navigation.ui.NavigationUI;

import holders.ActivityPortfolioSmallWidgetConfigurationBinding;
import androidx.lifecycle.ViewModelProvider;

import androidx.navigation.Navigation;

import app.portfoliosmall.config.PortfolioConfigViewModel;

import androidx.viewbinding.ViewBindings;

public class PortfolioSmallWidgetConfigurationActivity extends BaseWidgetActivity {
	public ActivityPortfolioSmallWidgetConfigurationBinding binding;
	public AppBarConfiguration appBarConfiguration;
	/**
	 * AppWidgetManager.INVALID_APPWIDGET_ID is 0, and the field keeps that value until onCreate or
	 * onNewIntent reads the extras.
	 */
	public int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the field is already set while the base class's
		// onCreate runs. The configuration fragment gets this same instance because it asks the
		// activity's ViewModelProvider for the same class.
		subscriptionModel = new ViewModelProvider(this).get(PortfolioConfigViewModel.class);

		super.onCreate(savedInstanceState);

		// Find the widget id from the intent.
		Intent intent = getIntent();

		// Leaving the activity without setting RESULT_OK tells the widget host to drop the widget
		// being placed.
		setResult(RESULT_CANCELED);

		Bundle extras = intent.getExtras();
		// getInt without a default returns 0 when the key is absent, which equals
		// INVALID_APPWIDGET_ID.
		appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);

		// The inflated root must be a CoordinatorLayout for the cast in the binding constructor
		// below.
		View view = getLayoutInflater().inflate(R.layout.activity_portfolio_small_widget_configuration, null, false);
		MaterialToolbar toolbar = ViewBindings.findChildViewById(view, R.id.toolbar);
		if (toolbar == null) {
			String resourceName = view.getResources().getResourceName(R.id.toolbar);
			throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
		}
		binding = new ActivityPortfolioSmallWidgetConfigurationBinding((CoordinatorLayout) view, toolbar);
		setContentView(binding.root);

		this.setSupportActionBar(binding.toolbar);
		// findNavController looks up the nav host view inside the content view, so it has to run
		// after setContentView.
		final NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_content_portfolio_small_configuration);

		// Building from the graph makes its start destination the only top-level destination, so
		// the Up arrow is hidden there.
		this.appBarConfiguration = new AppBarConfiguration.Builder(navController.getGraph()).build();

		// Set up ActionBar
		NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
	}

	@Override
	public final void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Kept, so a view built again later reads the new widget id
		setIntent(intent);
		// Handle the new intent
		Bundle extras = intent.getExtras();
		appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);

		NavHostFragment fragmentHost = (NavHostFragment) this.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_content_portfolio_small_configuration);
		// Expects the nav host's first child fragment to be the configuration fragment; any other
		// fragment there throws ClassCastException. loadPreferences then reads the settings stored
		// for the new ID.
		PortfolioSmallWidgetConfigurationFragment configurationFragment = (PortfolioSmallWidgetConfigurationFragment) fragmentHost.getChildFragmentManager().getFragments().get(0);
		configurationFragment.appWidgetId = appWidgetId;
		configurationFragment.loadPreferences();
	}

	@Override
	public final boolean onSupportNavigateUp() {
		NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_content_portfolio_small_configuration);

		// navigateUp returns false when the controller cannot go up, and in that case the
		// activity's default Up handling runs.
		return NavigationUI.navigateUp(navController, appBarConfiguration) || super.onSupportNavigateUp();
	}
}
