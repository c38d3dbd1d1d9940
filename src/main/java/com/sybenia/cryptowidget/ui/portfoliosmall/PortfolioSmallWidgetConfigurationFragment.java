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

import b3.k_2;

import app.alarm.FragmentHolder;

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
import app.portfoliosmall.config.PortfolioValueSaver;

import java.util.concurrent.Executors;

import l0.s_2;

import app.db.c_2;
import app.db.y_2;

import ui.auth.BiometricPromptFragment;

import app.ui2.PortfolioAdapter;

import s4.o_2;

import app.util2.d_2;

import widget.config.ConfigItemClickListener;

/**
 * Form for one small portfolio widget: which portfolio, value divisor, update interval and the
 * name, time and header switches. Settings are keyed by appWidgetId.
 */
public class PortfolioSmallWidgetConfigurationFragment extends BiometricPromptFragment implements s_2 {
	public static final int defaultZero = 0;
	// The settings controls
	public k_2 binding;
	// The portfolio repository
	public final c_2 portfolioRepository;
	public PortfolioAdapter portfolioAdapter;
	// The widget ID for this configuration instance
	public int appWidgetId;

	public PortfolioConfigViewModel viewModel;


	public PortfolioSmallWidgetConfigurationFragment() {
		AppDatabase database = AppDatabase.instance;
		portfolioRepository = c_2.i();
	}

	@Override
	public final View F(LayoutInflater inflater, ViewGroup container) {

		// Reset on every view creation, so a view built without the extra keeps
		// INVALID_APPWIDGET_ID.
		appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

		Bundle extras = this.T().getIntent().getExtras();

		if (extras != null) {
			appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		View view = inflater.inflate(R.layout.fragment_portfoliosmallwidgetconfiguration, container, false);

		// missingId is moved forward before each lookup, so the exception names the first view
		// that was absent. All eight views are required.
		int missingId = R.id.portfolioDivisorEditText;
		AutoFormatEditText divisorEditText = (AutoFormatEditText) d_2.w(view, R.id.portfolioDivisorEditText);
		if (divisorEditText != null) {
			missingId = R.id.portfolioDivisorLayout;
			TextInputLayout divisorLayout = (TextInputLayout) d_2.w(view, R.id.portfolioDivisorLayout);
			if (divisorLayout != null) {
				missingId = R.id.portfolioDropdown;
				TextInputLayout portfolioDropdown = (TextInputLayout) d_2.w(view, R.id.portfolioDropdown);
				if (portfolioDropdown != null) {
					missingId = R.id.portfolioDropdownAutoCompleteTextView;
					MaterialAutoCompleteTextView portfolioDropdownText = (MaterialAutoCompleteTextView) d_2.w(view,
							R.id.portfolioDropdownAutoCompleteTextView);
					if (portfolioDropdownText != null) {
						missingId = R.id.seekBarUpdateInterval;
						Slider updateIntervalSlider = (Slider) d_2.w(view, R.id.seekBarUpdateInterval);
						if (updateIntervalSlider != null) {
							missingId = R.id.switchPortfolioName;
							MaterialSwitch nameSwitch = (MaterialSwitch) d_2.w(view, R.id.switchPortfolioName);
							if (nameSwitch != null) {
								missingId = R.id.switchPortfolioShowHeader;
								MaterialSwitch headerSwitch = (MaterialSwitch) d_2.w(view, R.id.switchPortfolioShowHeader);
								if (headerSwitch != null) {
									missingId = R.id.switchPortfolioTime;
									MaterialSwitch timeSwitch = (MaterialSwitch) d_2.w(view, R.id.switchPortfolioTime);
									if (timeSwitch != null) {
										// The layout's root must be a ScrollView, or this cast
										// throws.
										ScrollView root = (ScrollView) view;
										binding = new k_2(root, divisorEditText, divisorLayout, portfolioDropdown,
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
	public final void G() {
		I = true;
		binding = null;
	}

	@Override
	public final void Q(View view, Bundle savedInstanceState) {
		this.contentView = view;
		viewModel = (PortfolioConfigViewModel) new y_2(T()).e(PortfolioConfigViewModel.class);

		viewModel.portfolioLoader.e(this.v(), new ConfigObserver(this, 0));
		viewModel.selectedPortfolio.e(this.v(), new ConfigObserver(this, 2));
		viewModel.portfolioValue.e(this.v(), new ConfigObserver(this, 3));
		viewModel.portfolioName.e(this.v(), new ConfigObserver(this, 4));
		viewModel.portfolioTime.e(this.v(), new ConfigObserver(this, 5));
		viewModel.portfolioHeader.e(this.v(), new ConfigObserver(this, 6));
		viewModel.updateIntervalMinutes.e(this.v(), new ConfigObserver(this, 7));

		((MaterialAutoCompleteTextView) binding.j).setOnItemClickListener(new ConfigItemClickListener(1, this));

		((MaterialSwitch) binding.l).setOnCheckedChangeListener(new ConfigCheckedListener(this, 1));
		((MaterialSwitch) binding.n).setOnCheckedChangeListener(new ConfigCheckedListener(this, 2));
		((MaterialSwitch) binding.m).setOnCheckedChangeListener(new ConfigCheckedListener(this, 0));

		((Slider) binding.k).q.add(new FragmentHolder(2, this));
		viewModel.premium.e(this.v(), new ConfigObserver(this, 1));
		((AutoFormatEditText) binding.g).setMutableLiveData(viewModel.portfolioValue);

		this.T().l(this, this.v());

		// Skipped when the view is re-created from saved state, so stored settings do not
		// overwrite the values already in the model.
		if (savedInstanceState == null) {
			loadPreferences();
		}
	}

	/**
	 * Reads this widget's stored settings. Defaults are portfolio id 1, no name, all three flags
	 * true and divisor "1". The rest of the work is done on a background thread.
	 */
	public final void loadPreferences() {
		SharedPreferences pricePref = PortfolioSmallWidget.getPreferences(V(), appWidgetId);
		int portfolioId = pricePref.getInt("CONFIG_PORTFOLIO_ID", 1);
		String portfolioName = pricePref.getString("CONFIG_PORTFOLIO_NAME", null);
		Boolean showName = pricePref.getBoolean("CONFIG_DISPLAY_NAME", true);
		Boolean showTime = pricePref.getBoolean("CONFIG_DISPLAY_TIME", true);
		Boolean showHeader = pricePref.getBoolean("CONFIG_DISPLAY_HEADER", true);
		String valueDivisor = pricePref.getString("CONFIG_PORTFOLIO_VALUE_DIVISOR", "1");

		Executors.newSingleThreadExecutor().execute(new PortfolioValueSaver(this, portfolioId, showName, showTime, showHeader, valueDivisor));
	}

	/**
	 * Puts a portfolio in the dropdown and the model. A null portfolio, or one the adapter does
	 * not hold, falls back to the first item when the adapter has any. Without an adapter only the
	 * model is updated.
	 */
	public final void selectPortfolio(Portfolio portfolio) {
		if (portfolioAdapter != null) {
			if (portfolio != null) {
				int position = portfolioAdapter.getPosition(portfolio);
				// getListSelection returns -1 when nothing is selected. A portfolio missing from
				// the adapter therefore also returns here, before the fallback and before the
				// model is updated.
				if (position == ((MaterialAutoCompleteTextView) binding.j).getListSelection()) {
					return;
				} else if (position > -1) {
					if (((MaterialAutoCompleteTextView) binding.j).getListSelection() != position) {
						((MaterialAutoCompleteTextView) binding.j).setListSelection(position);
						((MaterialAutoCompleteTextView) binding.j).setText(portfolio.getDropDownString());
					}
				} else {
					if (portfolioAdapter.getCount() > 0) {
						portfolio = (Portfolio) portfolioAdapter.getItem(0);
						((MaterialAutoCompleteTextView) binding.j).setListSelection(0);
						((MaterialAutoCompleteTextView) binding.j).setText(portfolio.getDropDownString());
					}
				}
			} else {
				if (portfolioAdapter.getCount() > 0) {
					portfolio = (Portfolio) portfolioAdapter.getItem(0);
					((MaterialAutoCompleteTextView) binding.j).setSelection(0);
					((MaterialAutoCompleteTextView) binding.j).setText(portfolio.getDropDownString());
				}
			}
		}
		// Compared by reference, and set only when the object differs, so its observers are not
		// notified again for the same instance.
		if (portfolio != viewModel.selectedPortfolio.d()) {
			viewModel.selectedPortfolio.i(portfolio);
		}
	}

	@Override
	public final void d(Menu menu, MenuInflater inflater) {
		// Inflate the menu; this adds items to the action bar if it is present.
		inflater.inflate(R.menu.menu_pricewidgetconf, menu);
	}

	/**
	 * Non-premium users cannot change the portfolio: the dropdown is disabled and the selection is
	 * forced to the adapter's first item.
	 */
	public final void updatePortfolioEnabled() {
		if (viewModel.isPremium()) {
			((TextInputLayout) binding.i).setEnabled(true);
		} else {
			((TextInputLayout) binding.i).setEnabled(false);
			if (portfolioAdapter != null) {
				viewModel.selectedPortfolio.i((Portfolio) portfolioAdapter.getItem(0));
			}
		}
	}

	@Override
	public final void e(Menu menu) {
		MenuItem saveItem = menu.findItem(R.id.menu_save);

		// Saving is blocked while loading, so settings cannot be saved while they are still being
		// loaded.
		if (viewModel.isLoading()) {
			saveItem.setEnabled(false);
		} else {
			saveItem.setEnabled(true);
		}
	}

	@Override
	public final boolean g(MenuItem item) {
		final int itemId = item.getItemId();

		boolean result = false;
		// Handle action bar item clicks here.
		if (itemId == R.id.menu_save) {
			// A save needs a selected portfolio; without one, only a snackbar is shown.
			if (viewModel.selectedPortfolio.d() == null) {
				o_2.f(X(), V().getString(R.string.snackbar_please_select_a_portfolio), 0).h();
			} else {
				Executors.newSingleThreadExecutor().execute(new androidx.activity.b_2(20, this));
			}
			result = true;
		}

		return result;
	}
}
