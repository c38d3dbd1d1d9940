/*
 * Lets the user choose which portfolio a big widget shows, whether its name is displayed and how
 * often it updates, using a view model shared with the host activity. onCreateView takes the
 * widget id from the activity's intent and builds the binding. onViewCreated closes the activity
 * when there is no valid id; otherwise it attaches observers and listeners to the view model and,
 * on a fresh start only, calls loadConfiguration. loadConfiguration reads the widget's saved
 * preferences and passes them to a background DeferredTask. The save menu item starts a separate
 * background task once a portfolio is selected. setSelectedPortfolio keeps the dropdown and the
 * view model's selectedPortfolio in step.
 */
package com.sybenia.cryptowidget.ui.portfoliobig;

import android.appwidget.AppWidgetManager;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import databinding.FragmentPortfolioBigWidgetConfigurationBinding;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBindings;

import app.alarm.UpdateIntervalSliderListener;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.slider.Slider;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;
import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.database.AppDatabase;
import com.sybenia.cryptowidget.models.entities.Portfolio;
import com.sybenia.cryptowidget.widget.PortfolioBigWidget;

import widget.config.PortfolioBigConfigViewModel;
import widget.config.ConfigObserver;
import widget.config.ConfigItemClickListener;

import java.util.concurrent.Executors;

import app.db.PortfolioDao;

import ui.auth.BiometricPromptFragment;

import app.ui2.PortfolioAdapter;

import app.loader.DeferredTask;

import app.toggle.SwitchCheckedListener;

public class PortfolioBigWidgetConfigurationFragment extends BiometricPromptFragment implements MenuProvider
{
	/**
	 * Id of the widget being configured. It is set in onCreateView and overwritten by the
	 * activity's onNewIntent just before loadConfiguration runs.
	 */
	public int appWidgetId;

	public PortfolioAdapter portfolioAdapter;
	public PortfolioBigConfigViewModel viewModel;
	public FragmentPortfolioBigWidgetConfigurationBinding binding;

	public final PortfolioDao repository;

	/**
	 * Compared with appWidgetId in onViewCreated to detect a launch without a widget id.
	 */
	public static final int DEFAULT_ID = AppWidgetManager.INVALID_APPWIDGET_ID;

	public PortfolioBigWidgetConfigurationFragment()
	{
		// reading the field forces AppDatabase to be initialized first
		AppDatabase database = AppDatabase.instance;
		this.repository = PortfolioDao.getInstance();
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		Bundle extras = requireActivity().getIntent().getExtras();

		// Reset first so that an intent without extras leaves the invalid id, which makes
		// onViewCreated close the activity.
		appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

		if (extras != null)
		{
			appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		View view = inflater.inflate(R.layout.fragment_portfoliobigwidgetconfiguration, container, false);
		// id is updated before each lookup, so the exception below names the first view that was
		// not found.
		int id = R.id.portfolioDropdown;
		TextInputLayout portfolioDropdown = ViewBindings.findChildViewById(view, R.id.portfolioDropdown);

		if (portfolioDropdown != null)
		{
			id = R.id.portfolioDropdownAutoCompleteTextView;
			MaterialAutoCompleteTextView portfolioDropdownText = ViewBindings.findChildViewById(view, R.id.portfolioDropdownAutoCompleteTextView);

			if (portfolioDropdownText != null)
			{
				id = R.id.seekBarUpdateInterval;
				Slider seekBarUpdateInterval = ViewBindings.findChildViewById(view, R.id.seekBarUpdateInterval);

				if (seekBarUpdateInterval != null)
				{
					id = R.id.switchPortfolioName;
					MaterialSwitch switchPortfolioName = ViewBindings.findChildViewById(view, R.id.switchPortfolioName);

					if (switchPortfolioName != null)
					{
						id = R.id.labelForUpdateInterval;
						TextView labelForUpdateInterval = ViewBindings.findChildViewById(view, R.id.labelForUpdateInterval);

						if (labelForUpdateInterval != null)
						{
							this.binding = new FragmentPortfolioBigWidgetConfigurationBinding((ScrollView) view, portfolioDropdown, portfolioDropdownText, seekBarUpdateInterval, switchPortfolioName, labelForUpdateInterval);
							return this.binding.root;
						}
					}
				}
			}
		}

		// Reached only when a lookup returned null; id then holds that view's id.
		String resourceName = view.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Cleared so the fragment holds no views after they are destroyed; any later code that
		// uses binding needs a new view first.
		this.binding = null;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
	{
		this.contentView = view;

		// Scoped to the activity, so this returns the same instance the activity created in its
		// onCreate.
		this.viewModel = new ViewModelProvider(requireActivity()).get(PortfolioBigConfigViewModel.class);

		// With no valid id there is nothing to configure, so the activity closes with the
		// RESULT_CANCELED it set earlier.
		if (this.appWidgetId == DEFAULT_ID)
		{
			requireActivity().finish();
			return;
		}

		// All observers are bound to the view lifecycle, so they stop when the view is destroyed
		// and are added again when it is recreated.
		this.viewModel.portfolios.observe(this.getViewLifecycleOwner(), new ConfigObserver(this, 0));
		this.viewModel.selectedPortfolio.observe(this.getViewLifecycleOwner(), new ConfigObserver(this, 1));
		this.viewModel.displayNameEnabled.observe(this.getViewLifecycleOwner(), new ConfigObserver(this, 2));
		this.viewModel.updateIntervalMinutes.observe(this.getViewLifecycleOwner(), new ConfigObserver(this, 3));

		this.binding.portfolioDropdown.setOnItemClickListener(new ConfigItemClickListener(0, this));
		this.binding.displayNameSwitch.setOnCheckedChangeListener(new SwitchCheckedListener(1, this));
		this.binding.intervalSlider.addOnChangeListener(new UpdateIntervalSliderListener(1, this));

		this.viewModel.premium.observe(this.getViewLifecycleOwner(), new ConfigObserver(this, 4));

		requireActivity().addMenuProvider(this, getViewLifecycleOwner());

		// After recreation, the state is already held by the activity-scoped view model, which
		// survives recreation, so preferences are read only on a fresh start.
		if (savedInstanceState == null)
		{
			this.loadConfiguration();
		}
	}

	public void loadConfiguration()
	{
		SharedPreferences preferences = PortfolioBigWidget.getWidgetPreferences(requireContext(), this.appWidgetId);
		// Defaults for a widget with no saved settings: portfolio id 1, name shown (true).
		int portfolioId = preferences.getInt("CONFIG_PORTFOLIO_ID", 1);
		String portfolioName = preferences.getString("CONFIG_PORTFOLIO_NAME", null);
		Boolean displayName = preferences.getBoolean("CONFIG_DISPLAY_NAME", true);

		// The loading flag is set on the calling thread before the background task starts.
		viewModel.setLoading(true);

		// Each call creates a new single-thread executor, and the saved portfolio id and display
		// flag are passed to the deferred task.
		Executors.newSingleThreadExecutor().execute(new DeferredTask(this, portfolioId, displayName, 2));
	}

	/**
	 * Resolves which portfolio the dropdown shows. A portfolio found in the adapter is selected at
	 * its position. A null portfolio, or one not in the adapter, falls back to item 0 if the
	 * adapter has items. For example, with adapter [A, B] and C passed in, getPosition gives -1,
	 * so A is selected and posted.
	 */
	public void setSelectedPortfolio(Portfolio selectedPortfolio)
	{
		Log.d("PortfolioBigWidgetConfigurationFragment", "selectedPortfolio=" + selectedPortfolio + " mSpinnerAdapterPortfolio=" + this.portfolioAdapter);

		if (this.portfolioAdapter != null)
		{
			if (selectedPortfolio != null)
			{
				int pos = this.portfolioAdapter.getPosition(selectedPortfolio);

				// Already selected: returns early, which also skips the view model update below.
				if (pos == binding.portfolioDropdown.getListSelection())
				{
					return;
				}

				if (pos > -1)
				{
					if (this.binding.portfolioDropdown.getListSelection() != pos)
					{
						this.binding.portfolioDropdown.setListSelection(pos);
						this.binding.portfolioDropdown.setText(selectedPortfolio.getDropDownString());
					}
				}
				else
				{
					if (this.portfolioAdapter.getCount() > 0)
					{
						selectedPortfolio = (Portfolio) this.portfolioAdapter.getItem(0);
						this.binding.portfolioDropdown.setListSelection(0);
						this.binding.portfolioDropdown.setText(selectedPortfolio.getDropDownString());
					}
				}
			}
			else
			{
				if (this.portfolioAdapter.getCount() > 0)
				{
					selectedPortfolio = (Portfolio) this.portfolioAdapter.getItem(0);
					this.binding.portfolioDropdown.setListSelection(0);
					this.binding.portfolioDropdown.setText(selectedPortfolio.getDropDownString());
				}
			}
		}

		// Compared by reference, so a different but equal Portfolio object is still posted.
		// postValue delivers the value to observers later, on the main thread.
		if (selectedPortfolio != this.viewModel.selectedPortfolio.getValue())
		{
			this.viewModel.selectedPortfolio.postValue(selectedPortfolio);
		}
	}

	@Override
	public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater)
	{
		menuInflater.inflate(R.menu.menu_portfoliobigwidgetconf, menu);
	}

	/**
	 * When the dropdown is disabled, the selection is forced to the adapter's first portfolio.
	 */
	public void updateDropdownEnabled()
	{
		if (this.viewModel.isDropdownEnabled())
		{
			this.binding.portfolioDropdownLayout.setEnabled(true);
		}
		else
		{
			this.binding.portfolioDropdownLayout.setEnabled(false);
			if (this.portfolioAdapter != null)
			{
				this.viewModel.selectedPortfolio.postValue((Portfolio) this.portfolioAdapter.getItem(0));
			}
		}
	}

	@Override
	public void onPrepareMenu(@NonNull Menu menu)
	{
		MenuItem saveItem = menu.findItem(R.id.menu_save);

		// The save item is disabled while the view model reports a save in progress.
		if (this.viewModel.isSaving())
		{
			saveItem.setEnabled(false);
		}
		else
		{
			saveItem.setEnabled(true);
		}
	}

	@Override
	public boolean onMenuItemSelected(@NonNull MenuItem item)
	{
		if (item.getItemId() == R.id.menu_save)
		{
			// The save is blocked until a portfolio is selected. The item still counts as handled.
			if (this.viewModel.selectedPortfolio.getValue() == null)
			{
				Snackbar.make(this.requireView(), this.requireContext().getString(R.string.snackbar_please_select_a_portfolio), Snackbar.LENGTH_LONG).show();
			}
			else
			{
				// The save runs on a new background executor, off the main thread.
				Executors.newSingleThreadExecutor().execute(new androidx.activity.DispatchTask(17, this));
			}

			return true;
		}

		return false;
	}
}
