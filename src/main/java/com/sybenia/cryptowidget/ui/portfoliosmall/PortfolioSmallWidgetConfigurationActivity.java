package com.sybenia.cryptowidget.ui.portfoliosmall;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.navigation.fragment.NavHostFragment;

import c1.d0_2;

import app.util.q0_2;

import com.google.android.material.appbar.MaterialToolbar;
import com.sybenia.cryptowidget.R;

import app.main.BaseWidgetActivity;

import coroutines.u_2;

import app.db.l_2;
import app.db.y_2;

import app.dao.s_2;

import app.portfoliosmall.config.PortfolioConfigViewModel;

import app.util2.d_2;

/**
 * Configuration screen for the small portfolio widget. It hosts the configuration fragment in a
 * navigation host and passes new widget ids on to it.
 */
public class PortfolioSmallWidgetConfigurationActivity extends BaseWidgetActivity {
	public l_2 binding;
	public q0_2 navController;
	public int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the field is already set when the base class's
		// onCreate runs.
		subscriptionModel = (PortfolioConfigViewModel) new y_2(this).e(PortfolioConfigViewModel.class);

		super.onCreate(savedInstanceState);

		// Find the widget id from the intent.
		Intent intent = getIntent();

		// Set first so that leaving the screen without saving reports cancellation to the widget
		// host.
		setResult(RESULT_CANCELED);

		Bundle extras = intent.getExtras();
		// A missing extra reads as 0, which equals AppWidgetManager.INVALID_APPWIDGET_ID.
		appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);

		View view = getLayoutInflater().inflate(R.layout.activity_portfolio_small_widget_configuration, null, false);
		MaterialToolbar toolbar = (MaterialToolbar) d_2.w(view, R.id.toolbar);
		if (toolbar == null) {
			String resourceName = view.getResources().getResourceName(R.id.toolbar);
			throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
		}
		binding = new l_2((CoordinatorLayout) view, toolbar);
		setContentView((CoordinatorLayout) binding.f);

		this.t((MaterialToolbar) binding.g);
		final d0_2 navHostFragment = d_2.x(this, R.id.nav_host_fragment_content_portfolio_small_configuration);

		this.navController = new s_2(navHostFragment.i()).b();

		// Set up ActionBar
		u_2.A0(this, navHostFragment, navController);
	}

	@Override
	public final void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Handle the new intent
		Bundle extras = intent.getExtras();
		appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);

		NavHostFragment fragmentHost = (NavHostFragment) this.n().D(R.id.nav_host_fragment_content_portfolio_small_configuration);
		// Requires the configuration fragment to be the first child of the nav host; any other
		// fragment there makes this cast fail.
		PortfolioSmallWidgetConfigurationFragment f = (PortfolioSmallWidgetConfigurationFragment) fragmentHost.n().I().get(0);
		f.appWidgetId = appWidgetId;
		// Settings are reloaded so the form shows the values stored for the new widget id.
		f.loadPreferences();
	}

	@Override
	public final boolean s() {
		d0_2 navHostFragment = d_2.x(this, R.id.nav_host_fragment_content_portfolio_small_configuration);

		return u_2.a0(navHostFragment, navController) || super.s();
	}
}
