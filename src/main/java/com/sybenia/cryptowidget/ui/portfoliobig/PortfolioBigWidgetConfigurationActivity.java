/*
 * Runs the setup screen for a big portfolio home-screen widget. onCreate first reports a cancelled
 * result, reads the widget id from the launch intent, builds the toolbar binding by hand and links
 * the action bar to the navigation host. If the running activity receives a new intent,
 * onNewIntent passes the new id to the first child fragment of the nav host and has it reload that
 * widget's saved settings. Up navigation uses the same NavController and the app bar configuration
 * built in onCreate.
 */
package com.sybenia.cryptowidget.ui.portfoliobig;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.sybenia.cryptowidget.R;

import app.main.BaseWidgetActivity;

import holders.ActivityPortfolioBigWidgetConfigurationBinding;

import widget.config.PortfolioBigConfigViewModel;

public class PortfolioBigWidgetConfigurationActivity extends BaseWidgetActivity
{
	public AppBarConfiguration appBarConfiguration;
	public ActivityPortfolioBigWidgetConfigurationBinding binding;
	public int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Set before any other work so that if the user leaves without saving, the widget host
		// receives RESULT_CANCELED.
		setResult(RESULT_CANCELED);

		this.subscriptionModel = new ViewModelProvider(this).get(PortfolioBigConfigViewModel.class);
		// The launch intent must carry extras, since getExtras() is used directly; if the id key
		// is absent, Bundle.getInt returns 0.
		this.appWidgetId = this.getIntent().getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);

		View view = getLayoutInflater().inflate(R.layout.activity_portfolio_big_widget_configuration, null, false);
		MaterialToolbar toolbar = ViewBindings.findChildViewById(view, R.id.toolbar);

		// Same check a generated view binding makes: the exception names the missing view's
		// resource.
		if (toolbar == null)
		{
			String resourceName = view.getResources().getResourceName(R.id.toolbar);
			throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
		}

		this.binding = new ActivityPortfolioBigWidgetConfigurationBinding((CoordinatorLayout) view, toolbar);
		this.setContentView(this.binding.root);

		setSupportActionBar(this.binding.toolbar);

		// Must come after setContentView, because the nav host fragment is found inside the
		// content view set above.
		NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_content_portfolio_big_configuration);
		AppBarConfiguration.Builder builder = new AppBarConfiguration.Builder(navController.getGraph());
		this.appBarConfiguration = builder.build();
		NavigationUI.setupActionBarWithNavController(this, navController, this.appBarConfiguration);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Kept, so a view built again later reads the new widget id
		setIntent(intent);

		// As in onCreate, the new intent must carry extras.
		this.appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
		// Assumes the nav host has already created its child fragment, and that child index 0 is
		// the configuration fragment; otherwise the get or the cast throws.
		PortfolioBigWidgetConfigurationFragment widgetConfigFragment = (PortfolioBigWidgetConfigurationFragment) ((NavHostFragment) this.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_content_portfolio_big_configuration)).getChildFragmentManager().getFragments().get(0);
		widgetConfigFragment.appWidgetId = this.appWidgetId;
		// The id is assigned before loadConfiguration because that method reads preferences keyed
		// by appWidgetId.
		widgetConfigFragment.loadConfiguration();
	}

	@Override
	public boolean onSupportNavigateUp()
	{
		NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_content_portfolio_big_configuration);
		return NavigationUI.navigateUp(navController, this.appBarConfiguration)
				|| super.onSupportNavigateUp();
	}
}
