/*
 * Form for one price widget: a coin autocomplete, a list of markets for the chosen coin, a quote
 * currency dropdown and an update interval slider. Its state lives in the activity-scoped
 * PriceWidgetConfigurationViewModel, so the host activity can reset the coin and a recreated view
 * can redraw from the same values. onCreateView reads the widget id and binds the views.
 * onViewCreated attaches listeners and observers, hides the parts that need a market, and then
 * either redraws from the view model or loads the saved settings. loadSavedConfig and saving both
 * set loading and run on separate threads.
 */
package com.sybenia.cryptowidget.ui.pricewidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import handlers.CoinTextWatcher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBindings;

import app.ui2.CoinListAdapter;
import app.alarm.CoinItemClickListener;
import app.alarm.CoinKeyListener;
import app.alarm.CoinListObserver;
import app.alarm.UpdateIntervalSliderListener;
import app.alarm.MarketStatusRunnable;
import databinding.FragmentPriceWidgetConfigurationBinding;
import app.dispatch.DropdownAdapter;
import app.dispatch.DispatchRunnable;
import handlers.FocusChangeListener;
import alarm.ImageUtils;
import loading.ConfigLoadRunnable;
import app.ui.MarketChooserView;
import app.portfolio.listeners.TickerObserver;
import app.ui3.RepositoryAdapter;
import widget.config.ConfigItemClickListener;
import app.util2.AppUtils;
import app.pricewidget.config.PriceWidgetClickListener;
import app.pricewidget.config.PriceWidgetConfigurationViewModel;
import app.pricewidget.config.PriceWidgetFragmentObserver;

import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;
import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.database.AppDatabase;
import com.sybenia.cryptowidget.models.entities.Coin;
import com.sybenia.cryptowidget.models.entities.Market;
import com.sybenia.cryptowidget.views.CoinAutoCompleteTextView;
import com.sybenia.cryptowidget.views.MaxHeightNestedScrollView;
import com.sybenia.cryptowidget.widget.PriceWidget;

import java.util.List;
import java.util.concurrent.Executors;

import androidx.core.view.MenuProvider;

import com.google.android.material.snackbar.Snackbar;

public class PriceWidgetConfigurationFragment extends Fragment implements MenuProvider {

    public static final int DEFAULT_POSITION = 0;
    /**
     * Both repositories are fetched when the fragment is constructed, not per view.
     */
    public final RepositoryAdapter coinRepository = AppDatabase.getCoinRepository();
    public final RepositoryAdapter marketRepository = RepositoryAdapter.getMarketInstance();
    /**
     * Read from the activity intent in onCreateView; the activity overwrites it in onNewIntent
     * before calling loadSavedConfig.
     */
    public int appWidgetId;
    public DropdownAdapter quoteCurrencyAdapter;
    /**
     * In this class it is true only around the setText call in showSelectedCoin.
     */
    public boolean isSettingCoinText;
    public FragmentPriceWidgetConfigurationBinding binding;
    public PriceWidgetConfigurationViewModel viewModel;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Intent intent = requireActivity().getIntent();
        Bundle extras = intent.getExtras();
        // Unlike the activity, this uses INVALID_APPWIDGET_ID as the default for both a null
        // bundle and a missing key.
        appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
        if (extras != null) {
            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID
            );
        }

        View root = inflater.inflate(R.layout.fragment_pricewidgetconfiguration, container, false);
        // id tracks the view being checked, so the exception names the first missing one of the
        // ten required views.
        int id = R.id.buttonAddAlarm;
        Button buttonAddAlarm = ViewBindings.findChildViewById(root, R.id.buttonAddAlarm);
        if (buttonAddAlarm != null) {
            id = R.id.coinDropdownAutoCompleteTextView;
            CoinAutoCompleteTextView coinDropdownAutoCompleteTv = ViewBindings.findChildViewById(root,
                    R.id.coinDropdownAutoCompleteTextView);
            if (coinDropdownAutoCompleteTv != null) {
                id = R.id.coinDropdownLayout;
                TextInputLayout coinDropdownLayout = ViewBindings.findChildViewById(root, R.id.coinDropdownLayout);
                if (coinDropdownLayout != null) {
                    id = R.id.currencyDropdownAutoCompleteTextView;
                    MaterialAutoCompleteTextView currencyDropdownAutoCompleteTv = ViewBindings
                            .findChildViewById(root, R.id.currencyDropdownAutoCompleteTextView);
                    if (currencyDropdownAutoCompleteTv != null) {
                        id = R.id.currencyDropdownLayout;
                        TextInputLayout currencyDropdownLayout = ViewBindings.findChildViewById(root,
                                R.id.currencyDropdownLayout);
                        if (currencyDropdownLayout != null) {
                            id = R.id.labelForUpdateInterval;
                            TextView labelForUpdateInterval = ViewBindings.findChildViewById(root, R.id.labelForUpdateInterval);
                            if (labelForUpdateInterval != null) {
                                id = R.id.markets_radio_group;
                                LinearLayout marketsRadioGroup = ViewBindings.findChildViewById(root,
                                        R.id.markets_radio_group);
                                if (marketsRadioGroup != null) {
                                    id = R.id.markets_radio_group_error;
                                    TextView marketsRadioGroupError = ViewBindings.findChildViewById(root,
                                            R.id.markets_radio_group_error);
                                    if (marketsRadioGroupError != null) {
                                        id = R.id.nestedScrollView;
                                        MaxHeightNestedScrollView nestedScrollView = ViewBindings
                                                .findChildViewById(root, R.id.nestedScrollView);
                                        if (nestedScrollView != null) {
                                            id = R.id.seekBarUpdateInterval;
                                            Slider seekBarUpdateInterval = ViewBindings.findChildViewById(root,
                                                    R.id.seekBarUpdateInterval);
                                            if (seekBarUpdateInterval != null) {
                                                id = R.id.selectedCoin;
                                                ImageView selectedCoin = ViewBindings.findChildViewById(root, R.id.selectedCoin);
                                                if (selectedCoin != null) {
                                                    // Built only when all ten views exist. The layout's
                                                    // root must be a ScrollView.
                                                    binding = new FragmentPriceWidgetConfigurationBinding(
                                                            (ScrollView) root, buttonAddAlarm,
                                                            coinDropdownAutoCompleteTv, coinDropdownLayout,
                                                            currencyDropdownAutoCompleteTv, currencyDropdownLayout,
                                                            labelForUpdateInterval, marketsRadioGroup,
                                                            marketsRadioGroupError, nestedScrollView,
                                                            seekBarUpdateInterval, selectedCoin);
                                                    return binding.root;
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
        }
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding releases the destroyed views. From here until the next
        // onCreateView, any use of binding throws a NullPointerException.
        binding = null;
    }

    @Override
    public final void onViewCreated(View root, Bundle savedInstanceState) {

        FragmentActivity activity = requireActivity();
        // Scoped to the activity, so this is the same instance the activity resets in onNewIntent,
        // and those posts reach the observers below.
        viewModel = new ViewModelProvider(activity).get(
                PriceWidgetConfigurationViewModel.class
        );

        binding.coinDropdownAutoCompleteTextView
                .setOnClickListener(new PriceWidgetClickListener(this, 0));

        // The item click and key listeners receive this same adapter, so they work on the list the
        // dropdown shows.
        CoinListAdapter coinsAdapter = new CoinListAdapter(requireContext());

        binding.coinDropdownAutoCompleteTextView.setAdapter(coinsAdapter);
        binding.coinDropdownAutoCompleteTextView
                .setOnFocusChangeListener(new FocusChangeListener(4, this));
        binding.coinDropdownAutoCompleteTextView
                .setOnItemClickListener(new CoinItemClickListener(this, coinsAdapter, 2));
        binding.coinDropdownAutoCompleteTextView
                .addTextChangedListener(new CoinTextWatcher(4, this));
        binding.coinDropdownAutoCompleteTextView
                .setOnKeyListener(new CoinKeyListener(this, coinsAdapter, 2));
        binding.buttonAddAlarm
                .setOnClickListener(new PriceWidgetClickListener(this, 1));

        // All observers use the view lifecycle and are registered before the refresh and the
        // config load below, so they receive the values those produce.
        viewModel.loading.observe(getViewLifecycleOwner(), new PriceWidgetFragmentObserver(this, 3));
        viewModel.selectedCoin.observe(getViewLifecycleOwner(), new PriceWidgetFragmentObserver(this, 4));
        viewModel.coins.observe(getViewLifecycleOwner(), new CoinListObserver(coinsAdapter, 2));
        viewModel.markets.observe(getViewLifecycleOwner(), new PriceWidgetFragmentObserver(this, 5));
        viewModel.selectedMarket.observe(getViewLifecycleOwner(), new PriceWidgetFragmentObserver(this, 6));
        viewModel.selectedQuoteCurrency.observe(getViewLifecycleOwner(), new PriceWidgetFragmentObserver(this, 0));
        viewModel.updateInterval.observe(getViewLifecycleOwner(), new PriceWidgetFragmentObserver(this, 1));

        // A null base currency gives the list used before any market is chosen;
        // updateQuoteCurrencies replaces it once a market is known.
        List<String> quoteCurrencies = viewModel.getDisplayCurrencies(null);
        quoteCurrencyAdapter = new DropdownAdapter(activity, quoteCurrencies);

        binding.currencyDropdownAutoCompleteTextView
                .setAdapter(quoteCurrencyAdapter);

        binding.currencyDropdownAutoCompleteTextView
                .setOnItemClickListener(new ConfigItemClickListener(2, this));
        // Set before the change listener is added, so this initial value is not reported as a user
        // change.
        binding.seekBarUpdateInterval.setValue(30f);

        // Tied to the view lifecycle, so the menu is removed when the view is destroyed.
        requireActivity().addMenuProvider(this, getViewLifecycleOwner());

        binding.seekBarUpdateInterval.addOnChangeListener(new UpdateIntervalSliderListener(3, this));

        viewModel.refreshPremiumStatus(false);
        // With null, both calls hide the currency dropdown, the add button, the interval label and
        // the slider until a market is chosen.
        this.updateQuoteCurrencies(null);
        this.setMarketSelected(null);
        viewModel.premium.observe(getViewLifecycleOwner(), new PriceWidgetFragmentObserver(this, 2));

        // A saved state means the fragment was recreated and the shared view model still holds the
        // coin and markets, so those are redrawn instead of reading preferences again.
        if (savedInstanceState != null) {
            showSelectedCoin(viewModel.selectedCoin.getValue());
            showMarkets(viewModel.markets.getValue());
        } else {
            loadSavedConfig();
        }
    }

    @Override
    public final void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_pricewidgetconf, menu);
    }

    @Override
    public final void onPrepareMenu(Menu menu) {
        MenuItem saveItem = menu.findItem(R.id.menu_save);
        // Identity check against Boolean.TRUE: null or false leaves save enabled. The state only
        // updates when the menu is prepared again.
        if (viewModel.loading.getValue() == Boolean.TRUE) {
            saveItem.setEnabled(false);
            return;
        }
        saveItem.setEnabled(true);
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem menuItem) {

        if (menuItem.getItemId() == R.id.menu_save) {

            // With no market, the coin field gets an error only when the coin is also missing; a
            // snackbar shows either way. For example, a coin chosen without a market shows the
            // snackbar alone.
            Market market = viewModel.selectedMarket.getValue();
            if (market == null) {
                Coin coin = viewModel.selectedCoin.getValue();
                if (coin == null) {
                    binding.coinDropdownLayout.setError(requireContext().getString(R.string.please_select_a_coin));
                }
                View view = requireView();
                String message = requireContext()
                        .getString(R.string.please_select_a_coin_and_a_market);
                Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
            } else {
                // loading is set before the background task starts, so the save item is disabled
                // for the whole save. Each save gets its own thread.
                viewModel.loading.setValue(Boolean.TRUE);
                new Thread(new androidx.activity.DispatchTask(21, this)).start();
            }

            // true marks the save item as handled, whether or not a save started.
            return true;
        }
        // Other items go back to the activity and other menu providers.
        return false;
    }

    /**
     * A null coin puts the user back to choosing one: the field takes focus, the keyboard opens,
     * and the markets and icon are hidden.
     */
    public final void showSelectedCoin(Coin coin) {

        if (coin == null) {
            // Focus is requested only when the field does not already have it.
            if (!binding.coinDropdownAutoCompleteTextView.hasFocus()) {
                binding.coinDropdownAutoCompleteTextView.requestFocus();
            }
            Context context = getContext();
            FragmentActivity activity = requireActivity();
            AppUtils.showKeyboard(context, activity);
            binding.marketsRadioGroup.setVisibility(View.GONE);
            binding.selectedCoin.setVisibility(View.GONE);
            return;
        }

        Context context = getContext();
        FragmentActivity activity = requireActivity();

        // Once a coin is chosen, the keyboard is closed and the market list is shown.
        AppUtils.hideKeyboard(context, activity);
        binding.marketsRadioGroup.setVisibility(View.VISIBLE);
        ImageUtils.loadCoinIcon(binding.selectedCoin, coin.getSymbol());
        binding.selectedCoin.setVisibility(View.VISIBLE);

        // keeps the text watcher from treating this programmatic change as user input
        isSettingCoinText = true;
        binding.coinDropdownAutoCompleteTextView.setText(coin.getName());
        binding.coinDropdownAutoCompleteTextView.dismissDropDown();
        isSettingCoinText = false;

        // Clears the error that a save attempt without a coin put on the field.
        binding.coinDropdownLayout.setError(null);
    }

    public final void showMarkets(List<Market> markets) {

        // The group is emptied first, so a repeated call does not stack duplicate rows, and a null
        // list leaves it empty.
        binding.marketsRadioGroup.removeAllViews();

        if (markets == null) {
            return;
        }

        Context context = getContext();
        // getContext is null once the fragment is detached; the group then stays empty.
        if (context == null) {
            return;
        }

        for (Market market : markets) {

            // Every row gets the same selectedMarket LiveData from the view model.
            MarketChooserView viewMarket = new MarketChooserView(context, market, viewModel.selectedMarket);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            viewMarket.setLayoutParams(layoutParams);

            // Each row observes its market status with the view lifecycle, so these observers end
            // with the view even though a new set is added on each call.
            viewModel
                    .tickerLoader
                    .getMarketStatus(market, new MarketStatusRunnable(viewMarket, 2))
                    .observe(getViewLifecycleOwner(), new TickerObserver(viewMarket, 1));

            binding.marketsRadioGroup.addView(viewMarket);

            // The scroll is posted to run after this call, once the new rows have been added to
            // the group.
            if (viewMarket.binding.marketChooserRadioButton.isChecked()) {
                MaxHeightNestedScrollView scrollView = binding.nestedScrollView;
                if (scrollView != null) {
                    scrollView.post(new DispatchRunnable(scrollView, 12, viewMarket));
                }
            }
        }
    }

    public final void setMarketSelected(Market market) {
        // A chosen market also hides the market error. The null path leaves that error's
        // visibility unchanged.
        if (market != null) {
            binding.marketsRadioGroupError.setVisibility(View.GONE);
            binding.buttonAddAlarm.setVisibility(View.VISIBLE);
            binding.labelForUpdateInterval.setVisibility(View.VISIBLE);
            binding.seekBarUpdateInterval.setVisibility(View.VISIBLE);
            return;
        }
        // Without a market there is nothing to save, so the add button and interval controls are
        // hidden.
        binding.buttonAddAlarm.setVisibility(View.GONE);
        binding.labelForUpdateInterval.setVisibility(View.GONE);
        binding.seekBarUpdateInterval.setVisibility(View.GONE);
    }

    public final void updateQuoteCurrencies(Market market) {
        if (market == null) {
            binding.currencyDropdownLayout.setVisibility(View.GONE);
            return;
        }
        // The currency list is rebuilt for this market's base currency, and the dropdown is shown
        // only after the adapter holds it.
        List<String> quoteCurrencies = viewModel.getDisplayCurrencies(market.getBaseCurrency());
        quoteCurrencyAdapter.clear();
        quoteCurrencyAdapter.addAll(quoteCurrencies);
        quoteCurrencyAdapter.notifyDataSetChanged();

        binding.currencyDropdownLayout.setVisibility(View.VISIBLE);

        String pendingQuoteCurrency = viewModel.pendingQuoteCurrency;
        MutableLiveData selectedQuoteLd = viewModel.selectedQuoteCurrency;
        // A pending currency from loaded settings wins once and is then cleared; for example,
        // saved "EUR" is posted for the first market, and the next market gets its own normalized
        // quote.
        if (pendingQuoteCurrency == null) {
            selectedQuoteLd.postValue(market.getNormalizedQuoteCurrency());
        } else {
            selectedQuoteLd.postValue(pendingQuoteCurrency);
            viewModel.pendingQuoteCurrency = null;
        }
    }

    public final void loadSavedConfig() {

        Context ctx = requireContext();

        // Each widget id has its own preferences. Of the four keys, only the coin symbol has to be
        // present.
        SharedPreferences prefs = PriceWidget.getPreferences(ctx, appWidgetId);
        String coinSymbol = prefs.getString("CONFIG_COIN_SYMBOL", null);
        String exchangeKey = prefs.getString("CONFIG_EXCHANGE", null);
        String tradingPair = prefs.getString("CONFIG_NAME", null);
        String quoteCurrency = prefs.getString("CONFIG_DISPLAY_AS", null);

        // No saved coin means this widget has no saved settings, so nothing is loaded and loading
        // is left unchanged.
        if (coinSymbol == null) return;

        // postValue can be called from any thread but applies later, unlike the setValue used when
        // saving.
        viewModel.loading.postValue(Boolean.TRUE);
        // The saved values are handed to a new thread so that reading them does not block the main
        // thread.
        new Thread(
                new ConfigLoadRunnable(this, quoteCurrency, coinSymbol,
                        exchangeKey, tradingPair, 1)
        ).start();
    }
}
