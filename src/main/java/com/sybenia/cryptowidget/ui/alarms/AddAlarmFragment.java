/*
 * Builds the add/edit alarm screen on top of an AlarmEditorViewModel that is scoped to this
 * fragment and a toolbar view model shared with the host activity. onCreateView resolves every
 * required view and builds the binding, and it must run before onViewCreated, which uses that
 * binding to attach listeners and observers. onViewCreated then does one of three things: it
 * redraws the form from the retained view model, it seeds defaults for a new alarm, or it loads an
 * existing alarm on a background thread. The menu and saveAlarm read the toolbar's premium flag.
 * validateInput writes its verdict into viewModel.loading, and saveAlarm reads that value to
 * decide whether to start the save.
 */
package com.sybenia.cryptowidget.ui.alarms;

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

import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.alarm.AddAlarmClickListener;
import app.alarm.AddAlarmObserver;
import app.alarm.AddAlarmRunnable;
import app.alarm.AlarmCheckedListener;
import app.alarm.AlarmEditorViewModel;
import app.alarm.AlarmItemClickListener;
import app.alarm.AlarmTextWatcher;
import app.alarm.CoinItemClickListener;
import app.alarm.CoinKeyListener;
import app.alarm.CoinListObserver;
import alarmscreen.IntervalChangeListener;
import app.alarm.MarketStatusRunnable;
import app.alarm.UiStateObserver;

import alarm.FlashlightUtils;

import app.main.MainViewModel;

import app.pricewidget.config.PriceWidgetConfigurationViewModel;

import app.dispatch.DropdownAdapter;
import app.dispatch.DispatchRunnable;

import app.ui.MarketChooserView;

import app.ui2.AlarmTypeSpinnerAdapter;
import app.ui2.CoinListAdapter;

import app.util2.AppUtils;
import androidx.viewbinding.ViewBindings;

import alarm.ImageUtils;

import databinding.AddAlarmBinding;

import currencies.Currencies;

import focus.DropdownFocusListener;

import app.ui3.RepositoryAdapter;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.slider.Slider;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.database.AppDatabase;
import com.sybenia.cryptowidget.enums.AlarmType;
import com.sybenia.cryptowidget.models.entities.Coin;
import com.sybenia.cryptowidget.models.entities.Market;
import com.sybenia.cryptowidget.ui.displayOnlyAlarm.DisplayOnlyAlarmActivity;
import com.sybenia.cryptowidget.ui.main.MainActivity;
import com.sybenia.cryptowidget.ui.pricewidget.PriceWidgetConfigurationActivity;
import com.sybenia.cryptowidget.views.AutoFormatEditText;
import com.sybenia.cryptowidget.views.CoinAutoCompleteTextView;
import com.sybenia.cryptowidget.views.MaxHeightNestedScrollView;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.Executors;

public class AddAlarmFragment extends Fragment implements MenuProvider {
    public static final int ZERO_VALUE = 0;
    public static final int ADD_ALARM_DEFAULT_INT = 0;

    /**
     * These three repositories are fixed when the fragment object is constructed, before any
     * lifecycle callback. The listeners receive this fragment, so they can reach the repositories
     * even before a view exists.
     */
    public final RepositoryAdapter alarmRepository;
    public final RepositoryAdapter coinRepository;
    public final RepositoryAdapter marketRepository;
    /**
     * Scoped to this fragment through ViewModelProvider(this), so it survives configuration
     * changes. Its alarmId is null for a new alarm and holds an id when an existing alarm is being
     * edited.
     */
    public AlarmEditorViewModel viewModel;

    /**
     * Assigned only in onCreateView, and only after every required view has been found.
     */
    public AddAlarmBinding binding;

    /**
     * Activity-scoped. It holds a PriceWidgetConfigurationViewModel when the host is the widget
     * configuration activity, and a MainViewModel otherwise. The field's type therefore requires
     * the former to be assignable to MainViewModel.
     */
    public MainViewModel toolbarViewModel;

    // set while the coin name is changed programmatically
    public boolean ignoreTextChanges = false;
    /**
     * Both dropdown adapters are created in onViewCreated and stay null until then.
     */
    public AlarmTypeSpinnerAdapter alarmTypeAdapter;
    public DropdownAdapter currencyAdapter;

    public AddAlarmFragment() {
        alarmRepository = RepositoryAdapter.getAlarmInstance();
        coinRepository = AppDatabase.getCoinRepository();
        marketRepository = RepositoryAdapter.getMarketInstance();
    }

    /**
     * Only delegates to the superclass; all setup happens in onCreateView and onViewCreated.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // attachToRoot is false, so the returned view is the layout root itself. That root is
        // later cast to ScrollView, so the layout's root element must be a ScrollView or a
        // ClassCastException follows.
        View view = inflater.inflate(R.layout.fragment_addalarm, container, false);
        // missingId always holds the id currently being checked, so the exception below names the
        // first view that is absent.
        int missingId = R.id.alarmTypeAutoCompleteTextView;
        MaterialAutoCompleteTextView alarmTypeAutoCompleteTextView = ViewBindings.findChildViewById(view, R.id.alarmTypeAutoCompleteTextView);
        if (alarmTypeAutoCompleteTextView != null) {
            missingId = R.id.alarmTypeLayout;
            // Some views are only checked for presence and are not passed to the binding:
            // alarmTypeLayout, currencyDropdownLayout, editTextNotesLayout and
            // portfolio_layout_addcoin.
            if ((TextInputLayout) ViewBindings.findChildViewById(view, R.id.alarmTypeLayout) != null) {
                missingId = R.id.coinDropdownAutoCompleteTextView;
                CoinAutoCompleteTextView coinDropdownAutoCompleteTextView = ViewBindings.findChildViewById(view, R.id.coinDropdownAutoCompleteTextView);
                if (coinDropdownAutoCompleteTextView != null) {
                    missingId = R.id.coinDropdownLayout;
                    TextInputLayout coinDropdownLayout = ViewBindings.findChildViewById(view, R.id.coinDropdownLayout);
                    if (coinDropdownLayout != null) {
                        missingId = R.id.currencyDropdownAutoCompleteTextView;
                        MaterialAutoCompleteTextView currencyDropdownAutoCompleteTextView = ViewBindings.findChildViewById(view, R.id.currencyDropdownAutoCompleteTextView);
                        if (currencyDropdownAutoCompleteTextView != null) {
                            missingId = R.id.currencyDropdownLayout;
                            if ((TextInputLayout) ViewBindings.findChildViewById(view, R.id.currencyDropdownLayout) != null) {
                                missingId = R.id.editTextAlarmPrice;
                                AutoFormatEditText editTextAlarmPrice = ViewBindings.findChildViewById(view, R.id.editTextAlarmPrice);
                                if (editTextAlarmPrice != null) {
                                    missingId = R.id.editTextAlarmPriceLayout;
                                    TextInputLayout editTextAlarmPriceLayout = ViewBindings.findChildViewById(view, R.id.editTextAlarmPriceLayout);
                                    if (editTextAlarmPriceLayout != null) {
                                        missingId = R.id.editTextNotes;
                                        TextInputEditText editTextNotes = ViewBindings.findChildViewById(view, R.id.editTextNotes);
                                        if (editTextNotes != null) {
                                            missingId = R.id.editTextNotesLayout;
                                            if ((TextInputLayout) ViewBindings.findChildViewById(view, R.id.editTextNotesLayout) != null) {
                                                missingId = R.id.markets_radio_group_error;
                                                TextView marketsRadioGroupError = ViewBindings.findChildViewById(view, R.id.markets_radio_group_error);
                                                if (marketsRadioGroupError != null) {
                                                    missingId = R.id.nestedScrollView;
                                                    MaxHeightNestedScrollView nestedScrollView = ViewBindings.findChildViewById(view, R.id.nestedScrollView);
                                                    if (nestedScrollView != null) {
                                                        missingId = R.id.portfolio_layout_addcoin;
                                                        if ((LinearLayout) ViewBindings.findChildViewById(view, R.id.portfolio_layout_addcoin) != null) {
                                                            missingId = R.id.portfolio_layout_markets_radio_group;
                                                            LinearLayout portfolioLayoutMarketsRadioGroup = ViewBindings.findChildViewById(view, R.id.portfolio_layout_markets_radio_group);
                                                            if (portfolioLayoutMarketsRadioGroup != null) {
                                                                missingId = R.id.portfolioSelectedCoin;
                                                                ImageView portfolioSelectedCoin = ViewBindings.findChildViewById(view, R.id.portfolioSelectedCoin);
                                                                if (portfolioSelectedCoin != null) {
                                                                    missingId = R.id.seekBarUpdateInterval;
                                                                    Slider seekBarUpdateInterval = ViewBindings.findChildViewById(view, R.id.seekBarUpdateInterval);
                                                                    if (seekBarUpdateInterval != null) {
                                                                        missingId = R.id.switchFlash;
                                                                        MaterialSwitch switchFlash = ViewBindings.findChildViewById(view, R.id.switchFlash);
                                                                        if (switchFlash != null) {
                                                                            missingId = R.id.switchIsEnabled;
                                                                            MaterialSwitch switchIsEnabled = ViewBindings.findChildViewById(view, R.id.switchIsEnabled);
                                                                            if (switchIsEnabled != null) {
                                                                                missingId = R.id.switchVibration;
                                                                                MaterialSwitch switchVibration = ViewBindings.findChildViewById(view, R.id.switchVibration);
                                                                                if (switchVibration != null) {
                                                                                    missingId = R.id.tv_alarmPrice;
                                                                                    TextView tvAlarmPrice = ViewBindings.findChildViewById(view, R.id.tv_alarmPrice);
                                                                                    if (tvAlarmPrice != null) {
                                                                                        ScrollView root = (ScrollView) view;
                                                                                        // Arguments are positional and must stay in the
                                                                                        // order of the AddAlarmBinding constructor. Swapping
                                                                                        // two views of the same type would compile but wire
                                                                                        // the wrong widgets.
                                                                                        binding = new AddAlarmBinding(root, alarmTypeAutoCompleteTextView,
                                                                                                coinDropdownAutoCompleteTextView, coinDropdownLayout,
                                                                                                currencyDropdownAutoCompleteTextView, editTextAlarmPrice,
                                                                                                editTextAlarmPriceLayout, editTextNotes, marketsRadioGroupError,
                                                                                                nestedScrollView, portfolioLayoutMarketsRadioGroup,
                                                                                                portfolioSelectedCoin, seekBarUpdateInterval, switchFlash,
                                                                                                switchIsEnabled, switchVibration, tvAlarmPrice);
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
        // Reached only when one of the lookups returned null; missingId still holds that view's id.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    /**
     * Runs after onCreateView, so binding is non-null here. Listeners and observers are attached
     * before any state is restored or seeded, so the values posted below reach the UI through the
     * observers.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The toolbar model is chosen by the host activity type, so the same fragment drives
        // whichever toolbar its host shows.
        if (requireActivity() instanceof PriceWidgetConfigurationActivity) {
            toolbarViewModel = new ViewModelProvider(requireActivity()).get(PriceWidgetConfigurationViewModel.class);

        } else {
            toolbarViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        }

        // On recreation this returns the retained instance, so alarmId and the LiveData fields may
        // already hold values.
        viewModel = new ViewModelProvider(this).get(AlarmEditorViewModel.class);

        // check if an alarm id has been passed
        if (getArguments() != null && getArguments().containsKey("ARGUMENTS_ALARM_ID")) {
            // Only ids of 0 or more are accepted. For example, an argument of -1 leaves alarmId
            // untouched, which is null for a fresh view model.
            int id = getArguments().getInt("ARGUMENTS_ALARM_ID");
            if (id > -1) {
                viewModel.alarmId = id;
            }
        }

        // A null alarmId puts the toolbar in add mode; any id puts it in update mode.
        if (viewModel.alarmId == null) {
            toolbarViewModel.setIconRes(R.drawable.ic_input_add);
            toolbarViewModel.setSubtitle(getString(R.string.add_alarm_fab));
            toolbarViewModel.setTitle(requireContext().getString(R.string.activity_title_add_alarm));

        } else {
            toolbarViewModel.setIconRes(R.drawable.ic_menu_save_48);
            toolbarViewModel.setSubtitle(getString(R.string.update_alarm_fab));
            toolbarViewModel.setTitle(requireContext().getString(R.string.activity_title_update_alarm));
        }

        toolbarViewModel.setVisible(true);

        // coin dropdown
        binding.coinDropdownAutoCompleteTextView.setOnClickListener(new AddAlarmClickListener(this, 0));

        // This one adapter instance is shared by the item click listener and the key listener. It
        // is also filled by the CoinListObserver that watches viewModel.coinFlow.
        CoinListAdapter coinAdapter = new CoinListAdapter(requireContext());

        binding.coinDropdownAutoCompleteTextView.setAdapter(coinAdapter);

        binding.coinDropdownAutoCompleteTextView.setOnFocusChangeListener(new DropdownFocusListener(2, this));

        binding.coinDropdownAutoCompleteTextView.setOnItemClickListener(new CoinItemClickListener(this, coinAdapter, 0));

        // setSelectedCoin sets ignoreTextChanges around its own setText, so listeners that run
        // during that call can tell programmatic text from typing.
        binding.coinDropdownAutoCompleteTextView.addTextChangedListener(new AlarmTextWatcher(this, 0));
        binding.coinDropdownAutoCompleteTextView.setOnKeyListener(new CoinKeyListener(this, coinAdapter, 0));

        // alarm type dropdown
        alarmTypeAdapter = new AlarmTypeSpinnerAdapter(getContext());
        // Only the popup rows use dropdown_list_item; the adapter's own item layout is set inside
        // AlarmTypeSpinnerAdapter.
        alarmTypeAdapter.setDropDownViewResource(R.layout.dropdown_list_item);
        binding.alarmTypeAutoCompleteTextView.setAdapter(alarmTypeAdapter);
        binding.alarmTypeAutoCompleteTextView.setOnItemClickListener(new AlarmItemClickListener(this, 0));

        // base currency dropdown
        currencyAdapter = new DropdownAdapter(getActivity(), Currencies.SUPPORTED);
        // Offers exactly the entries of Currencies.SUPPORTED.
        currencyAdapter.setDropDownViewResource(R.layout.dropdown_list_item);
        binding.currencyDropdownAutoCompleteTextView.setAdapter(currencyAdapter);
        binding.currencyDropdownAutoCompleteTextView.setOnItemClickListener(new AlarmItemClickListener(this, 1));

        // The price field writes into viewModel.alarmPrice. That LiveData is what validateInput
        // reads, so typed prices reach validation only through this link.
        binding.editTextAlarmPrice.setMutableLiveData(viewModel.alarmPrice);
        binding.editTextNotes.addTextChangedListener(new AlarmTextWatcher(this, 1));

        // set change listeners for the switches
        binding.switchIsEnabled.setOnCheckedChangeListener(new AlarmCheckedListener(this, 0));

        binding.switchFlash.setOnCheckedChangeListener(new AlarmCheckedListener(this, 1));
        // The switch is disabled unless the device reports a flash and a camera id was found, so
        // the flash option cannot be set on such devices.
        binding.switchFlash.setEnabled(FlashlightUtils.hasFlash && FlashlightUtils.cameraId != null);

        binding.switchVibration.setOnCheckedChangeListener(new AlarmCheckedListener(this, 2));
        binding.seekBarUpdateInterval.addOnChangeListener(new IntervalChangeListener(0, this));

        // observe the state of the view model
        viewModel.coin.observe(getViewLifecycleOwner(), new AddAlarmObserver(this, 0));
        // The adapter's contents come only from coinFlow; typing filters or selects within what
        // this observer has delivered.
        viewModel.coinFlow.observe(getViewLifecycleOwner(), new CoinListObserver(coinAdapter, 0));
        // Every observer uses the view's lifecycle owner. They stop when the view is destroyed and
        // are registered again on the next onViewCreated, so no observer outlives the binding it
        // writes to.
        viewModel.markets.observe(getViewLifecycleOwner(), new AddAlarmObserver(this, 1));
        viewModel.market.observe(getViewLifecycleOwner(), new AddAlarmObserver(this, 2));
        viewModel.alarmType.observe(getViewLifecycleOwner(), new AddAlarmObserver(this, 3));
        viewModel.alarmPrice.observe(getViewLifecycleOwner(), new AddAlarmObserver(this, 4));
        viewModel.selectedTicker.observe(getViewLifecycleOwner(), new AddAlarmObserver(this, 5));
        viewModel.currency.observe(getViewLifecycleOwner(), new AddAlarmObserver(this, 6));
        viewModel.enabled.observe(getViewLifecycleOwner(), new AddAlarmObserver(this, 7));
        viewModel.useFlash.observe(getViewLifecycleOwner(), new AddAlarmObserver(this, 8));
        viewModel.useVibration.observe(getViewLifecycleOwner(), new AddAlarmObserver(this, 9));
        viewModel.updateInterval.observe(getViewLifecycleOwner(), new AddAlarmObserver(this, 10));
        viewModel.premium.observe(getViewLifecycleOwner(), new AddAlarmObserver(this, 11));
        // Premium is watched on both the editor and the toolbar models. Only the toolbar's flag is
        // read by saveAlarm and onPrepareMenu.
        toolbarViewModel.premium.observe(getViewLifecycleOwner(), new AddAlarmObserver(this, 12));
        // Tied to the view lifecycle, so the menu is removed with the view. onCreateMenu,
        // onPrepareMenu and onMenuItemSelected are the callbacks of this provider.
        requireActivity().addMenuProvider(this, getViewLifecycleOwner());

        // restore the state or set the initial values
        if (savedInstanceState != null) {
            // restore the currently selected coin
            setSelectedCoin(viewModel.coin.getValue());
            // Market choices are views added by code in showMarkets and are not kept in the
            // layout's saved state, so they are rebuilt here from the retained list.
            showMarkets(viewModel.markets.getValue());

        } else if (viewModel.alarmId == null || viewModel.alarmId == -1) {

            // A market id passed as an argument replaces the default currency step. A key that is
            // present with a null value leads to neither path.
            if (getArguments() != null && getArguments().containsKey("ARGUMENTS_MARKET_ID")) {
                // a market id has been passed
                String marketId = getArguments().getString("ARGUMENTS_MARKET_ID");

                if (marketId != null) {
                    // Runs on a new single-thread executor so the work with the market id stays
                    // off the main thread.
                    Executors.newSingleThreadExecutor().execute(new DispatchRunnable(this, 14, marketId));
                }

            } else {
                // set default currency
                viewModel.setCurrency("USD");
            }

            // postValue delivers on the main thread after onViewCreated returns, so the observers
            // apply these defaults: enabled, type ABOVE and interval 30.
            viewModel.enabled.postValue(Boolean.TRUE);
            viewModel.alarmType.postValue(AlarmType.ABOVE);
            viewModel.updateInterval.postValue(30);

        } else {

            // The loading flag is raised before the background load starts, so the UI can reflect
            // it until the runnable finishes.
            viewModel.setLoadingAlarm(true);
            Executors.newSingleThreadExecutor().execute(new AddAlarmRunnable(this, 0));
        }
    }

    /**
     * Picks the nav host container of whichever activity hosts the fragment, so Snackbars attach
     * to a view that exists in that layout. Any host other than the two named activities falls
     * back to the main activity's id.
     */
    public final View findNavHostView() {
        // get the nav host view of the hosting activity
        if (getActivity() instanceof DisplayOnlyAlarmActivity) {
            return requireActivity().findViewById(R.id.nav_host_fragment_content_display_only_alarm);

        } else if (getActivity() instanceof PriceWidgetConfigurationActivity) {
            return requireActivity().findViewById(R.id.nav_host_fragment_content_price_widget_configuration);

        } else {
            return requireActivity().findViewById(R.id.nav_host_fragment_content_main);
        }
    }

    /**
     * Non-premium users get an upsell and nothing is validated or saved. Otherwise the input is
     * validated, and the background save starts only if validation passed.
     */
    public final void saveAlarm() {
        if (!toolbarViewModel.isPremium()) {
            // saving alarms is a premium feature, show upsell
            if (requireActivity() instanceof MainActivity) {
                // Both branches show the same message and differ only in the action listener given
                // to the Snackbar: MainActivity uses one and every other host uses the other.
                Snackbar snackbar = Snackbar.make(findNavHostView(), requireContext().getString(R.string.snackbar_this_is_a_premium_feature), Snackbar.LENGTH_LONG);
                snackbar.setAction(R.string.go_to_premium_subscription, new AddAlarmClickListener(this, 3));
                snackbar.show();

            } else {
                Snackbar snackbar = Snackbar.make(findNavHostView(), requireContext().getString(R.string.snackbar_this_is_a_premium_feature), Snackbar.LENGTH_LONG);
                snackbar.setAction(R.string.go_to_premium_subscription, new AddAlarmClickListener(this, 4));
                snackbar.show();
            }

            return;
        }

        AppUtils.hideKeyboard(getContext(), requireActivity());
        // validateInput ends with a synchronous setValue of a boolean, so the getValue below is
        // never null and reflects this validation.
        validateInput();

        if (viewModel.loading.getValue()) {
            // Runs on a background executor, keeping database work off the main thread.
            Executors.newSingleThreadExecutor().execute(new AddAlarmRunnable(this, 1));

        } else {
            // show error
            Snackbar.make(findNavHostView(), requireContext().getString(R.string.snackbar_please_inform_required_fields), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onCreateMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_addalarm, menu);
    }

    /**
     * Delete and copy are shown only when premium is active and an existing alarm is open, meaning
     * alarmId is non-null. In every other case both are hidden.
     */
    @Override
    public final void onPrepareMenu(Menu menu) {
        MenuItem delete = menu.findItem(R.id.menu_delete);
        MenuItem duplicate = menu.findItem(R.id.menu_copy);
        menu.findItem(R.id.menu_save);

        if (!toolbarViewModel.isPremium()) {
            // hide the "Delete" option if premium is not active
            delete.setVisible(false);
            duplicate.setVisible(false);

        } else if (viewModel.alarmId == null) {
            // hide options that only make sense for existing alarms
            delete.setVisible(false);
            duplicate.setVisible(false);

        } else {
            // show "Delete" option
            delete.setVisible(true);
            duplicate.setVisible(true);
        }
    }

    /**
     * Returns true for the three items handled here and false for any other item, so those can be
     * handled elsewhere.
     */
    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_save) {
            saveAlarm();
            return true;

        } else if (item.getItemId() == R.id.menu_delete) {

            AppUtils.hideKeyboard(getContext(), requireActivity());
            // Deleting also runs on a background executor, after the keyboard is hidden.
            Executors.newSingleThreadExecutor().execute(new AddAlarmRunnable(this, 2));
            return true;

        } else if (item.getItemId() == R.id.menu_copy) {

            // Turns the form into a new alarm that keeps every field value entered so far. Only
            // the id is dropped, which onPrepareMenu reads to hide delete and copy.
            viewModel.alarmId = null;

            toolbarViewModel.setIconRes(R.drawable.ic_input_add);
            toolbarViewModel.setSubtitle(getString(R.string.add_alarm));
            toolbarViewModel.setTitle(requireContext().getString(R.string.add_alarm));
            toolbarViewModel.setVisible(true);

            // Forces onPrepareMenu to run again, so delete and copy disappear now that alarmId is
            // null.
            requireActivity().invalidateOptionsMenu();

            return true;
        }
        return false;
    }

    /**
     * Rebuilds the market radio group from scratch, with one MarketChooserView per market in list
     * order. The group is cleared first, so a null list or a missing context still leaves it
     * empty.
     */
    public final void showMarkets(List<Market> list) {
        binding.portfolioLayoutMarketsRadioGroup.removeAllViews();
        if (list == null) {
            return;
        }

        if (getContext() == null) {
            return;
        }

        for (Market market : list) {
            // Every chooser built in this loop receives the same viewModel.market LiveData, so the
            // market selection is shared state across all of them.
            MarketChooserView marketChooserView = new MarketChooserView(getContext(), market, viewModel.market);
            marketChooserView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Each market gets its own status LiveData from the repository. Each is observed with
            // the view lifecycle owner, so it stops when the view is destroyed.
            viewModel.repository.getMarketStatus(market, new MarketStatusRunnable(marketChooserView, 0)).observe(getViewLifecycleOwner(), new UiStateObserver(this, 0, marketChooserView));

            binding.portfolioLayoutMarketsRadioGroup.addView(marketChooserView);

            // if a market is pre-selected
            // scroll to the market chooser view once it has been created
            if (marketChooserView.binding.marketChooserRadioButton.isChecked() && binding.nestedScrollView != null) {
                // scroll to the market chooser view
                binding.nestedScrollView.post(new DispatchRunnable(binding.nestedScrollView, 12, marketChooserView));
            }
        }
    }

    /**
     * A null coin returns the form to its coin-picking state: the field is focused, the keyboard
     * is shown, and the market list and coin icon are hidden. A non-null coin reverses all of this
     * and fills the field with the coin's name.
     */
    public final void setSelectedCoin(Coin coin) {
        if (coin == null) {
            if (!binding.coinDropdownAutoCompleteTextView.hasFocus()) {
                binding.coinDropdownAutoCompleteTextView.requestFocus();
            }

            if (getActivity() != null) {
                AppUtils.showKeyboard(getContext(), getActivity());
            }

            binding.portfolioLayoutMarketsRadioGroup.setVisibility(View.GONE);
            binding.portfolioSelectedCoin.setVisibility(View.GONE);

        } else {
            if (getActivity() != null) {
                AppUtils.hideKeyboard(getContext(), getActivity());
            }

            binding.portfolioLayoutMarketsRadioGroup.setVisibility(View.VISIBLE);
            ImageUtils.loadCoinIcon(binding.portfolioSelectedCoin, coin.getSymbol());
            binding.portfolioSelectedCoin.setVisibility(View.VISIBLE);

            // The flag is raised only for the duration of setText and dismissDropDown. Listeners
            // that setText calls synchronously therefore see true, and any later user typing sees
            // false.
            ignoreTextChanges = true;
            binding.coinDropdownAutoCompleteTextView.setText(coin.getName());
            binding.coinDropdownAutoCompleteTextView.dismissDropDown();
            ignoreTextChanges = false;

            // A coin has been chosen, so any earlier please-select-a-coin error no longer applies.
            binding.coinDropdownLayout.setError(null);
        }
    }

    /**
     * Checks three rules: a coin is chosen, a market is chosen (checked only once a coin is set),
     * and the price is present and not zero. The combined result is stored in viewModel.loading.
     * For example, with a coin set, no market and a price of 100, only the market error is shown
     * and loading becomes false.
     */
    public final void validateInput() {
        boolean valid = true;
        BigDecimal price = viewModel.alarmPrice.getValue();

        if (viewModel.coin.getValue() == null) {
            valid = false;
            binding.coinDropdownLayout.setError(requireContext().getString(R.string.please_select_a_coin));

        } else {
            binding.coinDropdownLayout.setError(null);

            if (viewModel.market.getValue() == null) {
                valid = false;
                binding.marketsRadioGroupError.setText(requireContext().getString(R.string.please_select_a_market));
                binding.marketsRadioGroupError.setVisibility(View.VISIBLE);

            } else {
                binding.marketsRadioGroupError.setVisibility(View.GONE);
            }
        }

        // compareTo ignores scale, so 0.00 counts as zero and is rejected, whereas equals would
        // have let it through. Negative prices pass this check.
        if (price == null || price.compareTo(BigDecimal.ZERO) == 0) {
            valid = false;
            binding.editTextAlarmPriceLayout.setError(requireContext().getString(R.string.please_select_the_price_when_the_alarm_should_be_triggered));

        } else {
            binding.editTextAlarmPriceLayout.setError(null);
        }

        // setValue is synchronous, which saveAlarm relies on when it reads loading right after
        // calling this method.
        viewModel.loading.setValue(valid);
    }
}
