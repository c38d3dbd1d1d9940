/*
 * Form for adding a coin holding to a portfolio or editing an existing one. onViewCreated reads
 * the portfolio and item ids from the fragment arguments into AddCoinViewModel. It sets the title,
 * subtitle and icon in the activity-wide MainViewModel, choosing add or update text depending on
 * whether an item id is present. It also wires the coin autocomplete field and the live-data
 * observers. The amount and paid fields write their values directly into view model live data. On
 * a fresh start in edit mode, an AddCoinTask loads the item in the background. Save validates the
 * inputs before starting another AddCoinTask, and delete starts one without validation.
 * populateMarkets rebuilds the market choices each time it is called.
 */
package com.sybenia.cryptowidget.ui.portfoliomanagement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBindings;

import app.alarm.CoinKeyListener;
import app.alarm.CoinListObserver;
import app.alarm.CoinItemClickListener;
import app.alarm.MarketStatusRunnable;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.database.AppDatabase;
import com.sybenia.cryptowidget.models.entities.Coin;
import com.sybenia.cryptowidget.models.entities.Market;
import com.sybenia.cryptowidget.views.AutoFormatEditText;
import com.sybenia.cryptowidget.views.CoinAutoCompleteTextView;
import com.sybenia.cryptowidget.views.MaxHeightNestedScrollView;

import app.dispatch.DispatchRunnable;

import app.main.MainViewModel;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.Executors;

import app.db.PortfolioDao;

import app.ui.MarketChooserView;

import app.ui2.CoinListAdapter;

import app.ui3.RepositoryAdapter;

import app.binding.AddCoinBinding;

import app.util2.AppUtils;

import app.portfolio.listeners.AddCoinObserver;
import app.portfolio.listeners.AddCoinTask;
import app.portfolio.listeners.TickerObserver;
import app.portfolio.listeners.AddCoinViewModel;

import alarm.ImageUtils;

import app.input.ActionClickListener;
import app.input.CoinTextWatcher;
import app.input.FocusChangeListener;

public class AddCoinFragment extends Fragment implements MenuProvider
{
	public static final int DEFAULT_POSITION = 0;

	public AddCoinBinding binding;
	public MainViewModel sharedViewModel;
	public AddCoinViewModel viewModel;

	/**
	 * True only while showSelectedCoin writes the coin name into the dropdown. setText notifies
	 * text watchers at once, so any watcher called by that write sees the flag set.
	 */
	public boolean updatingText = false;

	@NonNull
	public final PortfolioDao portfolioRepository;
	@NonNull
	public final RepositoryAdapter coinRepository;
	@NonNull
	public final RepositoryAdapter marketRepository;

	/**
	 * Reading AppDatabase.instance first makes sure the database is initialized before the three
	 * repositories are fetched from it.
	 */
	public AddCoinFragment()
	{
		// reading the field forces AppDatabase to be initialized first
		AppDatabase database = AppDatabase.instance;
		this.portfolioRepository = PortfolioDao.getInstance();
		this.coinRepository = AppDatabase.getCoinRepository();
		this.marketRepository = RepositoryAdapter.getMarketInstance();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_addcoin, container, false);
		// id is updated before each lookup, so the exception below names the first view that was
		// not found.
		int id = R.id.coinDropdownAutoCompleteTextView;
		CoinAutoCompleteTextView coinDropdown = ViewBindings.findChildViewById(view, R.id.coinDropdownAutoCompleteTextView);

		if (coinDropdown != null)
		{
			id = R.id.coinDropdownLayout;
			TextInputLayout coinDropdownLayout = ViewBindings.findChildViewById(view, R.id.coinDropdownLayout);

			if (coinDropdownLayout != null)
			{
				id = R.id.editTextPortfolioAmount;
				AutoFormatEditText portfolioAmount = ViewBindings.findChildViewById(view, R.id.editTextPortfolioAmount);

				if (portfolioAmount != null)
				{
					id = R.id.editTextPortfolioAmountLayout;
					TextInputLayout portfolioAmountLayout = ViewBindings.findChildViewById(view, R.id.editTextPortfolioAmountLayout);

					if (portfolioAmountLayout != null)
					{
						id = R.id.editTextPortfolioPaid;
						AutoFormatEditText portfolioPaid = ViewBindings.findChildViewById(view, R.id.editTextPortfolioPaid);

						if (portfolioPaid != null)
						{
							id = R.id.editTextPortfolioPaidLayout;

							// The paid layout must exist, but it is only checked and is not passed
							// to the binding.
							if (ViewBindings.<TextInputLayout>findChildViewById(view, R.id.editTextPortfolioPaidLayout) != null)
							{
								id = R.id.markets_radio_group_error;
								TextView marketsError = ViewBindings.findChildViewById(view, R.id.markets_radio_group_error);

								if (marketsError != null)
								{
									id = R.id.nestedScrollView;
									MaxHeightNestedScrollView nestedScrollView = ViewBindings.findChildViewById(view, R.id.nestedScrollView);

									if (nestedScrollView != null)
									{
										id = R.id.portfolio_layout_markets_radio_group;
										LinearLayout radioGroup = ViewBindings.findChildViewById(view, R.id.portfolio_layout_markets_radio_group);

										if (radioGroup != null)
										{
											id = R.id.portfolioSelectedCoin;
											ImageView portfolioSelectedCoin = ViewBindings.findChildViewById(view, R.id.portfolioSelectedCoin);

											if (portfolioSelectedCoin != null)
											{
												ScrollView root = (ScrollView) view;
												this.binding = new AddCoinBinding(root, coinDropdown, coinDropdownLayout, portfolioAmount,
														portfolioAmountLayout, portfolioPaid, marketsError, nestedScrollView, radioGroup,
														portfolioSelectedCoin);
												return root;
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}

		// Reached only when a lookup returned null; id holds that view's id.
		String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
		throw new NullPointerException(message);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		this.binding = null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
	{
		this.sharedViewModel = new ViewModelProvider(this.requireActivity()).get(MainViewModel.class);
		this.viewModel = new ViewModelProvider(this).get(AddCoinViewModel.class);

		Bundle args = this.getArguments();

		// An item id is read only when a portfolio id is also present; an item id passed alone is
		// ignored.
		if (args != null && args.containsKey("ARGUMENTS_PORTFOLIO_ID"))
		{
			if (args.containsKey("ARGUMENTS_PORTFOLIO_ID"))
			{
				this.viewModel.portfolioId = args.getInt("ARGUMENTS_PORTFOLIO_ID");
			}

			if (args.containsKey("ARGUMENTS_PORTFOLIOITEM_ID"))
			{
				this.viewModel.itemId = args.getInt("ARGUMENTS_PORTFOLIOITEM_ID");
			}
		}

		// A null itemId means add mode; any item id means the form edits that item.
		if (this.viewModel.itemId == null)
		{
			this.sharedViewModel.setIconRes(R.drawable.ic_input_add);
			this.sharedViewModel.setSubtitle(this.getString(R.string.click_here_to_add_portfolio_item));
			this.sharedViewModel.setTitle(this.getString(R.string.activity_title_add_portfolio_item));
		}
		else
		{
			this.sharedViewModel.setIconRes(R.drawable.ic_menu_save_48);
			this.sharedViewModel.setSubtitle(this.getString(R.string.click_here_to_update_portfolio_item));
			this.sharedViewModel.setTitle(this.getString(R.string.activity_title_update_portfolio_item));
		}

		this.sharedViewModel.setVisible(true);
		this.sharedViewModel.optionsChanged.postValue(Boolean.TRUE);

		this.binding.coinDropdownAutoCompleteTextView.setOnClickListener(new ActionClickListener(9, this));

		CoinListAdapter coinAdapter = new CoinListAdapter(this.requireContext());
		this.binding.coinDropdownAutoCompleteTextView.setAdapter(coinAdapter);

		this.binding.coinDropdownAutoCompleteTextView.setOnFocusChangeListener(new FocusChangeListener(3, this));
		this.binding.coinDropdownAutoCompleteTextView.setOnItemClickListener(new CoinItemClickListener(this, coinAdapter, 1));
		this.binding.coinDropdownAutoCompleteTextView.addTextChangedListener(new CoinTextWatcher(3, this));
		this.binding.coinDropdownAutoCompleteTextView.setOnKeyListener(new CoinKeyListener(this, coinAdapter, 1));

		this.viewModel.coinLiveData.observe(this.getViewLifecycleOwner(), new AddCoinObserver(this, 1));
		this.viewModel.coins.observe(this.getViewLifecycleOwner(), new CoinListObserver(coinAdapter, 1));
		this.viewModel.markets.observe(this.getViewLifecycleOwner(), new AddCoinObserver(this, 2));
		this.viewModel.marketLiveData.observe(this.getViewLifecycleOwner(), new AddCoinObserver(this, 3));

		// Each formatted field writes its parsed value into the given live data, which
		// validateInputs and updateSummary then read.
		this.binding.editTextPortfolioAmount.setMutableLiveData(this.viewModel.amountLiveData);
		this.binding.editTextPortfolioPaid.setMutableLiveData(this.viewModel.paidLiveData);

		this.viewModel.amountLiveData.observe(this.getViewLifecycleOwner(), new AddCoinObserver(this, 4));
		this.viewModel.paidLiveData.observe(this.getViewLifecycleOwner(), new AddCoinObserver(this, 5));
		this.viewModel.loading.observe(this.getViewLifecycleOwner(), new AddCoinObserver(this, 0));

		this.requireActivity().addMenuProvider(this, this.getViewLifecycleOwner());

		// On recreation, the view model still holds the chosen coin and its markets, so the screen
		// is rebuilt from those values without reloading.
		if (savedInstanceState != null)
		{
			this.showSelectedCoin((Coin) this.viewModel.coinLiveData.getValue());
			this.populateMarkets((List<Market>) this.viewModel.markets.getValue());
		}
		else
		{
			// Only edit mode has an item to load; add mode starts with an empty form.
			if (this.viewModel.itemId != null)
			{
				this.viewModel.setLoading(true);
				Executors.newSingleThreadExecutor().execute(new AddCoinTask(this, 0));
			}
		}
	}

	public void submitCoin()
	{
		AppUtils.hideKeyboard(this.getContext(), this.requireActivity());

		// validateInputs uses setValue, which updates at once, so the check below reads this run's
		// result.
		this.validateInputs();

		// This cast is never null, because validateInputs always sets a value just before it.
		if ((Boolean) this.viewModel.validLiveData.getValue())
		{
			Executors.newSingleThreadExecutor().execute(new AddCoinTask(this, 2));
		}
		else
		{
			// The snackbar is anchored to the main activity's nav host view.
			Snackbar.make(this.requireActivity().findViewById(R.id.nav_host_fragment_content_main), this.requireContext().getString(R.string.snackbar_please_inform_required_fields), Snackbar.LENGTH_LONG).show();
		}
	}

	public void populateMarkets(List<Market> markets)
	{
		// Old choices are cleared first, so repeated calls from the observer or from restore do
		// not add duplicates; with null markets the group stays empty.
		this.binding.portfolioLayoutMarketsRadioGroup.removeAllViews();

		if (markets == null)
		{
			return;
		}

		// Returns without building views when the fragment is no longer attached to a context.
		if (this.getContext() == null)
		{
			return;
		}

		for (Market market : markets)
		{
			// Every chooser shares marketLiveData, which is how the selected market is shared
			// between the choosers.
			MarketChooserView marketChooser = new MarketChooserView(this.getContext(), market, this.viewModel.marketLiveData);
			marketChooser.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			// Each chooser gets its own status observer, bound to the view lifecycle.
			this.viewModel.tickerLoader.getMarketStatus(market, new MarketStatusRunnable(marketChooser, 1)).observe(this.getViewLifecycleOwner(), new TickerObserver(marketChooser, 0));

			this.binding.portfolioLayoutMarketsRadioGroup.addView(marketChooser);

			if (marketChooser.binding.marketChooserRadioButton.isChecked())
			{
				View scrollView = this.binding.nestedScrollView;

				if (scrollView != null)
				{
					// Posted rather than run now, so it runs after the chooser just added has been
					// laid out inside the scroll view.
					scrollView.post(new DispatchRunnable(scrollView, 12, marketChooser));
				}
			}
		}
	}

	@Override
	public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater)
	{
		menuInflater.inflate(R.menu.menu_addcoin, menu);
	}

	@Override
	public boolean onMenuItemSelected(@NonNull MenuItem item)
	{
		if (item.getItemId() == R.id.menu_save)
		{
			this.submitCoin();
			return true;
		}
		else if (item.getItemId() == R.id.menu_delete)
		{
			AppUtils.hideKeyboard(this.getContext(), this.requireActivity());
			// Delete uses the same background task type with mode 1; no validation runs first.
			Executors.newSingleThreadExecutor().execute(new AddCoinTask(this, 1));
			return true;
		}

		return false;
	}

	/**
	 * With no coin, focus and the keyboard go to the search field, and the market list and icon
	 * are hidden. With a coin, the keyboard is hidden, the icon and markets are shown, and the
	 * name is filled in with the cursor at the end. For example, "Bitcoin" puts the cursor at
	 * position 7. Then the coin error is cleared.
	 */
	public void showSelectedCoin(final Coin coin)
	{
		if (coin == null)
		{
			if (!this.binding.coinDropdownAutoCompleteTextView.hasFocus())
			{
				this.binding.coinDropdownAutoCompleteTextView.requestFocus();
			}

			// getActivity is checked because this can run from an observer or after restore, when
			// the fragment may not be attached.
			if (this.getActivity() != null)
			{
				AppUtils.showKeyboard(this.getContext(), this.getActivity());
			}

			this.binding.portfolioLayoutMarketsRadioGroup.setVisibility(View.GONE);
			this.binding.portfolioSelectedCoin.setVisibility(View.GONE);
		}
		else
		{
			if (this.getActivity() != null)
			{
				AppUtils.hideKeyboard(this.getContext(), this.getActivity());
			}

			this.binding.portfolioLayoutMarketsRadioGroup.setVisibility(View.VISIBLE);
			ImageUtils.loadCoinIcon(this.binding.portfolioSelectedCoin, coin.getSymbol());
			this.binding.portfolioSelectedCoin.setVisibility(View.VISIBLE);

			this.updatingText = true;
			this.binding.coinDropdownAutoCompleteTextView.setText(coin.getName());
			this.binding.coinDropdownAutoCompleteTextView.setSelection(coin.getName().length());
			// Dismissed because writing the text can open the suggestion dropdown again.
			this.binding.coinDropdownAutoCompleteTextView.dismissDropDown();
			this.updatingText = false;

			this.binding.coinDropdownLayout.setError(null);
		}

	}

	@Override
	public void onPrepareMenu(@NonNull Menu menu)
	{
		MenuItem deleteItem = menu.findItem(R.id.menu_delete);

		// Delete is shown only in edit mode, when there is an existing item to remove.
		if (this.viewModel.itemId == null)
		{
			deleteItem.setVisible(false);
		}
		else
		{
			deleteItem.setVisible(true);
		}

	}

	/**
	 * Sets an error on every failing field, not just the first one, then stores the overall
	 * result. The market is checked only after a coin is chosen. The paid value is read but never
	 * tested.
	 */
	public void validateInputs()
	{
		boolean valid = true;
		BigDecimal amount = (BigDecimal) this.viewModel.amountLiveData.getValue();
		BigDecimal paid = (BigDecimal) this.viewModel.paidLiveData.getValue();

		Object coin = this.viewModel.coinLiveData.getValue();

		if (coin == null)
		{
			valid = false;
			this.binding.coinDropdownLayout.setError(this.requireContext().getString(R.string.please_select_a_coin));
		}
		else
		{
			this.binding.coinDropdownLayout.setError(null);

			if (this.viewModel.marketLiveData.getValue() == null)
			{
				valid = false;
				this.binding.marketsRadioGroupError.setText(this.requireContext().getString(R.string.please_select_a_market));
				this.binding.marketsRadioGroupError.setVisibility(View.VISIBLE);
			}
			else
			{
				this.binding.marketsRadioGroupError.setVisibility(View.GONE);
			}
		}

		// compareTo is used instead of equals, so 0.00 counts as zero and fails. A negative amount
		// such as -1 still passes.
		if (amount == null || amount.compareTo(BigDecimal.ZERO) == 0)
		{
			valid = false;
			this.binding.editTextPortfolioAmountLayout.setError(this.requireContext().getString(R.string.please_set_amount_of_tokens));
		}
		else
		{
			this.binding.editTextPortfolioAmountLayout.setError(null);
		}

		// setValue must be called on the main thread, and it updates the value at once, unlike
		// postValue.
		this.viewModel.validLiveData.setValue(valid);
	}

	/**
	 * Runs when the amount or the paid value changes: once a non-zero amount is entered, the
	 * amount error set by validateInputs is cleared.
	 */
	public void updateSummary()
	{
		BigDecimal amount = (BigDecimal) this.viewModel.amountLiveData.getValue();

		// binding is null between onDestroyView and the next onCreateView, so an update arriving
		// in that gap is skipped.
		if (this.binding != null && amount != null && amount.compareTo(BigDecimal.ZERO) != 0)
		{
			this.binding.editTextPortfolioAmountLayout.setError(null);
		}
	}
}
