/*
 * Shows and edits the settings of one small portfolio widget. The fragment builds its binding by
 * hand and takes the widget ID from the activity's intent. It binds each field of the
 * activity-scoped PortfolioConfigViewModel to a ConfigObserver variant, and each control to a
 * listener that writes back to that field. Saved preferences for the widget are loaded only on a
 * fresh creation and applied by a loader on a background thread. Save in the menu requires a
 * selected portfolio and then starts the save task on a new thread. selectPortfolio and
 * updatePortfolioEnabled keep the dropdown and the view model's selection in step.
 */
package com.sybenia.cryptowidget.ui.portfoliosmall;

import android.appwidget.AppWidgetManager;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import databinding.FragmentPortfolioSmallWidgetConfigurationBinding;

import app.alarm.UpdateIntervalSliderListener;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;
import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.database.AppDatabase;
import com.sybenia.cryptowidget.models.entities.Portfolio;
import com.sybenia.cryptowidget.views.AutoFormatEditText;
import com.sybenia.cryptowidget.widget.PortfolioSmallWidget;

import app.portfoliosmall.config.ConfigCheckedListener;
import app.portfoliosmall.config.ConfigObserver;
import app.portfoliosmall.config.PortfolioConfigViewModel;
import app.portfoliosmall.config.SmallWidgetSettingsLoader;

import java.util.concurrent.Executors;

import androidx.core.view.MenuProvider;

import app.db.PortfolioDao;
import androidx.lifecycle.ViewModelProvider;

import ui.auth.BiometricPromptFragment;

import app.ui2.PortfolioAdapter;

import com.google.android.material.snackbar.Snackbar;

import androidx.viewbinding.ViewBindings;

import widget.config.ConfigItemClickListener;

public class PortfolioSmallWidgetConfigurationFragment extends BiometricPromptFragment implements MenuProvider {
	public static final int defaultZero = 0;
	// The settings controls
	public FragmentPortfolioSmallWidgetConfigurationBinding binding;
	// The portfolio repository
	public final PortfolioDao portfolioRepository;
	public PortfolioAdapter portfolioAdapter;
	// The widget ID for this configuration instance
	public int appWidgetId;

	public PortfolioConfigViewModel viewModel;


	/**
	 * Fragments need a public no-argument constructor so the fragment manager can recreate them.
	 * The DAO comes from its singleton accessor.
	 */
	public PortfolioSmallWidgetConfigurationFragment() {
		AppDatabase database = AppDatabase.instance;
		portfolioRepository = PortfolioDao.getInstance();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Reset on every view creation, then read from the activity's intent with
		// INVALID_APPWIDGET_ID as the default. After onNewIntent calls setIntent, a rebuilt view
		// therefore picks up the newest ID.
		appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

		Bundle extras = this.requireActivity().getIntent().getExtras();

		if (extras != null) {
			appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		View view = inflater.inflate(R.layout.fragment_portfoliosmallwidgetconfiguration, container, false);

		// missingId follows the same scheme as the other screens. If portfolioDivisorEditText is
		// found but portfolioDivisorLayout is not, the exception names portfolioDivisorLayout.
		int missingId = R.id.portfolioDivisorEditText;
		AutoFormatEditText divisorEditText = ViewBindings.findChildViewById(view, R.id.portfolioDivisorEditText);
		if (divisorEditText != null) {
			missingId = R.id.portfolioDivisorLayout;
			TextInputLayout divisorLayout = ViewBindings.findChildViewById(view, R.id.portfolioDivisorLayout);
			if (divisorLayout != null) {
				missingId = R.id.portfolioDropdown;
				TextInputLayout portfolioDropdown = ViewBindings.findChildViewById(view, R.id.portfolioDropdown);
				if (portfolioDropdown != null) {
					missingId = R.id.portfolioDropdownAutoCompleteTextView;
					MaterialAutoCompleteTextView portfolioDropdownText = ViewBindings.findChildViewById(view,
							R.id.portfolioDropdownAutoCompleteTextView);
					if (portfolioDropdownText != null) {
						missingId = R.id.seekBarUpdateInterval;
						Slider updateIntervalSlider = ViewBindings.findChildViewById(view, R.id.seekBarUpdateInterval);
						if (updateIntervalSlider != null) {
							missingId = R.id.switchPortfolioName;
							MaterialSwitch nameSwitch = ViewBindings.findChildViewById(view, R.id.switchPortfolioName);
							if (nameSwitch != null) {
								missingId = R.id.switchPortfolioShowHeader;
								MaterialSwitch headerSwitch = ViewBindings.findChildViewById(view, R.id.switchPortfolioShowHeader);
								if (headerSwitch != null) {
									missingId = R.id.switchPortfolioTime;
									MaterialSwitch timeSwitch = ViewBindings.findChildViewById(view, R.id.switchPortfolioTime);
									if (timeSwitch != null) {
										// The cast requires the layout root to be a ScrollView.
										ScrollView root = (ScrollView) view;
										binding = new FragmentPortfolioSmallWidgetConfigurationBinding(root, divisorEditText, divisorLayout, portfolioDropdown,
												portfolioDropdownText, updateIntervalSlider, nameSwitch, headerSwitch, timeSwitch);
										return root;
									}
								}
							}
						}
					}
				}
			}
		}
		String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
		throw new NullPointerException(message);
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		binding = null;
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		// contentView is a field of BiometricPromptFragment, set before any observer or listener
		// is attached.
		this.contentView = view;
		// Activity scope gives the same instance that the activity stored in subscriptionModel, so
		// both read and write one shared state.
		viewModel = new ViewModelProvider(requireActivity()).get(PortfolioConfigViewModel.class);

		viewModel.portfolios.observe(this.getViewLifecycleOwner(), new ConfigObserver(this, 0));
		viewModel.selectedPortfolio.observe(this.getViewLifecycleOwner(), new ConfigObserver(this, 2));
		viewModel.valueDivisor.observe(this.getViewLifecycleOwner(), new ConfigObserver(this, 3));
		viewModel.showName.observe(this.getViewLifecycleOwner(), new ConfigObserver(this, 4));
		viewModel.showTime.observe(this.getViewLifecycleOwner(), new ConfigObserver(this, 5));
		viewModel.showHeader.observe(this.getViewLifecycleOwner(), new ConfigObserver(this, 6));
		viewModel.updateIntervalMinutes.observe(this.getViewLifecycleOwner(), new ConfigObserver(this, 7));

		binding.portfolioDropdown.setOnItemClickListener(new ConfigItemClickListener(1, this));

		binding.displayNameSwitch.setOnCheckedChangeListener(new ConfigCheckedListener(this, 1));
		binding.displayTimeSwitch.setOnCheckedChangeListener(new ConfigCheckedListener(this, 2));
		binding.displayHeaderSwitch.setOnCheckedChangeListener(new ConfigCheckedListener(this, 0));

		binding.intervalSlider.addOnChangeListener(new UpdateIntervalSliderListener(2, this));
		viewModel.premium.observe(this.getViewLifecycleOwner(), new ConfigObserver(this, 1));
		// The divisor field is handed the valueDivisor LiveData itself. That same LiveData is also
		// observed by variant 3 above.
		binding.divisorEditText.setMutableLiveData(viewModel.valueDivisor);

		this.requireActivity().addMenuProvider(this, this.getViewLifecycleOwner());

		// Preferences load only on a fresh creation. After a configuration change the view model
		// keeps its values, so saved preferences do not overwrite edits that have not been saved
		// yet.
		if (savedInstanceState == null) {
			loadPreferences();
		}
	}

	public final void loadPreferences() {
		// Settings are stored per widget ID. The defaults are portfolio ID 1, name, time and
		// header all shown, and a value divisor of "1".
		SharedPreferences preferences = PortfolioSmallWidget.getPreferences(requireContext(), appWidgetId);
		int portfolioId = preferences.getInt("CONFIG_PORTFOLIO_ID", 1);
		String portfolioName = preferences.getString("CONFIG_PORTFOLIO_NAME", null);
		Boolean showName = preferences.getBoolean("CONFIG_DISPLAY_NAME", true);
		Boolean showTime = preferences.getBoolean("CONFIG_DISPLAY_TIME", true);
		Boolean showHeader = preferences.getBoolean("CONFIG_DISPLAY_HEADER", true);
		String valueDivisor = preferences.getString("CONFIG_PORTFOLIO_VALUE_DIVISOR", "1");

		// The loader runs on its own thread, so this method returns before the loaded settings
		// reach the view model.
		new Thread(new SmallWidgetSettingsLoader(this, portfolioId, showName, showTime, showHeader, valueDivisor)).start();
	}

	/**
	 * Selection is resolved in this order: a portfolio found in the adapter is selected, while a
	 * missing or null portfolio falls back to the adapter's first item if there is one.
	 * getListSelection reports -1 when the popup has no selection, so a portfolio that is not
	 * found (position -1) returns early in that state. A portfolio whose position already matches
	 * also returns before anything is posted.
	 */
	public final void selectPortfolio(Portfolio portfolio) {
		if (portfolioAdapter != null) {
			if (portfolio != null) {
				int position = portfolioAdapter.getPosition(portfolio);
				if (position == binding.portfolioDropdown.getListSelection()) {
					return;
				} else if (position > -1) {
					if (binding.portfolioDropdown.getListSelection() != position) {
						binding.portfolioDropdown.setListSelection(position);
						binding.portfolioDropdown.setText(portfolio.getDropDownString());
					}
				} else {
					if (portfolioAdapter.getCount() > 0) {
						portfolio = (Portfolio) portfolioAdapter.getItem(0);
						binding.portfolioDropdown.setListSelection(0);
						binding.portfolioDropdown.setText(portfolio.getDropDownString());
					}
				}
			} else {
				if (portfolioAdapter.getCount() > 0) {
					portfolio = (Portfolio) portfolioAdapter.getItem(0);
					binding.portfolioDropdown.setListSelection(0);
					binding.portfolioDropdown.setText(portfolio.getDropDownString());
				}
			}
		}
		// The comparison is by reference, and postValue is asynchronous, so getValue may not yet
		// show a value posted earlier.
		if (portfolio != viewModel.selectedPortfolio.getValue()) {
			viewModel.selectedPortfolio.postValue(portfolio);
		}
	}

	@Override
	public final void onCreateMenu(Menu menu, MenuInflater inflater) {
		// Inflate the menu; this adds items to the action bar if it is present.
		inflater.inflate(R.menu.menu_pricewidgetconf, menu);
	}

	/**
	 * Without premium, the dropdown is disabled and the selection is forced to the adapter's first
	 * item. This expects the adapter to be non-empty once it is set.
	 */
	public final void updatePortfolioEnabled() {
		if (viewModel.isPremium()) {
			binding.portfolioDropdownLayout.setEnabled(true);
		} else {
			binding.portfolioDropdownLayout.setEnabled(false);
			if (portfolioAdapter != null) {
				viewModel.selectedPortfolio.postValue((Portfolio) portfolioAdapter.getItem(0));
			}
		}
	}

	@Override
	public final void onPrepareMenu(Menu menu) {
		MenuItem saveItem = menu.findItem(R.id.menu_save);

		// Save stays disabled while the view model reports loading, so it cannot run against
		// settings that are only partly loaded.
		if (viewModel.isLoading()) {
			saveItem.setEnabled(false);
		} else {
			saveItem.setEnabled(true);
		}
	}

	@Override
	public final boolean onMenuItemSelected(MenuItem item) {
		final int itemId = item.getItemId();

		boolean result = false;
		// Handle action bar item clicks here.
		if (itemId == R.id.menu_save) {
			// Saving requires a selected portfolio. Otherwise the save task starts on a new
			// thread, and the item counts as handled in both cases.
			if (viewModel.selectedPortfolio.getValue() == null) {
				Snackbar.make(requireView(), requireContext().getString(R.string.snackbar_please_select_a_portfolio), Snackbar.LENGTH_LONG).show();
			} else {
				new Thread(new androidx.activity.DispatchTask(20, this)).start();
			}
			result = true;
		}

		return result;
	}
}
