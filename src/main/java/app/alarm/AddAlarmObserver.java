/*
 * Copies the add-alarm view model's LiveData values into the form's widgets, and for some fields
 * feeds a result back into the view model. A single class serves every field: the kind code fixed
 * at construction selects the branch in onChanged, and the emitted object is cast to that field's
 * type, so kind and LiveData must match. The coin, market-list and price branches act only while
 * the fragment is resumed, and the other branches run in any state. The alarm type, ticker pair,
 * currency and price branches end with a validation call, so the form's validity follows each of
 * those changes.
 */
package app.alarm;

import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;

import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.enums.AlarmType;
import com.sybenia.cryptowidget.models.entities.Coin;
import com.sybenia.cryptowidget.models.entities.Market;
import com.sybenia.cryptowidget.models.entities.Ticker;
import com.sybenia.cryptowidget.ui.alarms.AddAlarmFragment;

import app.ui.MarketChooserView;
import app.dispatch.DispatchRunnable;
import app.util2.AppUtils;
import app.main.MainViewModel;
import app.ui.listeners.ActionClickListener;
import alarm.EntitlementManager;
import alarm.LocaleContext;
import com.google.android.material.snackbar.Snackbar;
import permissions.AlarmPermission;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Executors;

/**
 * Observer for the add-alarm form. Kind picks the field: 0 coin, 1 markets, 2 selected market, 3
 * alarm type, 4 price, 5 ticker/currency pair, 6 currency, 7 to 9 switches, 10 interval, 11
 * premium and any other a boolean that only refreshes the menu.
 */
public final class AddAlarmObserver implements Observer {
    /**
     * A value outside 0 to 10 falls into the branch that refreshes the options menu.
     */
    public final int kind;
    public final AddAlarmFragment fragment;

    public AddAlarmObserver(AddAlarmFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object object) {
        // The current state is compared against RESUMED alone, so STARTED, CREATED or any other
        // state fails the check.
        Lifecycle.State state = Lifecycle.State.RESUMED;
        int kind = this.kind;
        // i serves both as index 0 for the single-market case and as the loop counter in the
        // chooser scan.
        int i = 0;
        AddAlarmFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                Coin coin = (Coin) object;
                // Acts only while the fragment is RESUMED. Updates arriving in any other state
                // are dropped, not deferred.
                if (fragment.getLifecycle().getCurrentState() == state) {
                    fragment.setSelectedCoin(coin);
                    // setValue rather than postValue clears the market synchronously, so the new
                    // coin is never left paired with the previous coin's market.
                    fragment.viewModel.market.setValue(null);
                    return;
                }
                return;
            case 1:
                final List<Market> markets = (List<Market>) object;
                if (fragment.getLifecycle().getCurrentState() == state) {
                    fragment.showMarkets(markets);
                    // With exactly one market it is chosen automatically, while with zero or
                    // several the user must pick. size() is called on markets, so a null list
                    // throws here.
                    if (markets.size() == 1) {
                        // postValue defers the selection to the main loop, so it lands after
                        // showMarkets has returned.
                        fragment.viewModel.market.postValue(markets.get(i));
                    }
                    return;
                }
                return;
            case 2:
                Market market = (Market) object;
                // A null market leaves the error label as it is. In the loop below no chooser's
                // market equals null, so every chooser is deselected.
                if (market != null) {
                    fragment.binding.marketsRadioGroupError.setVisibility(View.GONE);
                }

                while (i < fragment.binding.portfolioLayoutMarketsRadioGroup.getChildCount()) {
                    MarketChooserView marketChooserView = (MarketChooserView) fragment.binding.portfolioLayoutMarketsRadioGroup.getChildAt(i);

                    // Only the chooser whose market equals the new value is selected and pushes
                    // its ticker. The scan runs over every child, so all the others are
                    // deselected.
                    if (!marketChooserView.getMarket().equals(market)) {
                        marketChooserView.deselect();
                    } else {
                        marketChooserView.select();

                        final AlarmEditorViewModel viewModel = fragment.viewModel;
                        final Ticker ticker = marketChooserView.getTicker();

                        viewModel.ticker.postValue(ticker);
                        // The ticker is loaded with whatever currency the view model holds at this
                        // moment.
                        viewModel.loadTicker(ticker, (String) viewModel.currency.getValue());
                    }
                    i++;
                }

                // Each change starts a new thread, so the follow-up work runs off
                // the main thread.
                new Thread(new DispatchRunnable(fragment, 15, market)).start();
                return;
            case 3:
                AlarmType alarmType = (AlarmType) object;
                // The list selection is rewritten only when it differs from the type's adapter
                // position, so an unchanged value leaves the field's text alone.
                int position = fragment.alarmTypeAdapter.getPosition(alarmType);
                if (fragment.binding.alarmTypeAutoCompleteTextView.getListSelection() != position) {
                    fragment.binding.alarmTypeAutoCompleteTextView.setListSelection(position);
                    // The label is looked up by resource name: an alarm type constant named X
                    // reads the string named alarmType_short_X.
                    fragment.binding.alarmTypeAutoCompleteTextView.setText(AppUtils.getStringByName("alarmType_short_".concat(alarmType.name())));
                }
                fragment.viewModel.validate();
                return;
            case 4:
                final BigDecimal price = (BigDecimal) object;
                if (fragment.getLifecycle().getCurrentState() == state) {
                    // Objects.equals accepts null on either side. BigDecimal equality also
                    // compares scale, so 1.0 and 1.00 count as different and the field is
                    // rewritten.
                    if (!Objects.equals(fragment.binding.editTextAlarmPrice.getValue(), price)) {
                        fragment.binding.editTextAlarmPrice.setValue(price);
                    }
                    fragment.validateInput();
                    return;
                }
                return;
            case 5:
                TickerAlarmCurrencyPair tickerAlarmCurrencyPair = (TickerAlarmCurrencyPair) object;
                // A null pair and a pair with no calculated price both fall back to the plain
                // alarm price label.
                if (tickerAlarmCurrencyPair != null) {
                    fragment.getClass();
                    if (tickerAlarmCurrencyPair.lastCalculatedPrice != null) {
                        // The formatted price, in the pair's alarm currency, fills the placeholder
                        // of the current-price label.
                        fragment.binding.tvAlarmPrice.setText(String.format(fragment.requireContext().getString(R.string.label_current_alarm_price), AppUtils.formatPrice(tickerAlarmCurrencyPair.lastCalculatedPrice, tickerAlarmCurrencyPair.alarmCurrency, true)));
                    } else {
                        fragment.binding.tvAlarmPrice.setText(fragment.requireContext().getString(R.string.alarm_price));
                    }
                } else {
                    fragment.binding.tvAlarmPrice.setText(fragment.requireContext().getString(R.string.alarm_price));
                }
                fragment.viewModel.validate();
                return;
            case 6:
                String string = (String) object;
                int position2 = fragment.currencyAdapter.getPosition(string);
                if (fragment.binding.currencyDropdownAutoCompleteTextView.getListSelection() != position2) {
                    fragment.binding.currencyDropdownAutoCompleteTextView.setListSelection(position2);
                    fragment.binding.currencyDropdownAutoCompleteTextView.setText(string);
                }
                fragment.viewModel.validate();
                return;
            case 7:
                // The casts in kinds 7 to 9 unbox, so a null emission throws, and these LiveData
                // must hold a Boolean.
                boolean enabled = (boolean) object;
                fragment.binding.switchIsEnabled.setChecked(enabled);
                return;
            case 8:
                boolean useFlash = (boolean) object;
                fragment.binding.switchFlash.setChecked(useFlash);
                return;
            case 9:
                boolean useVibration = (boolean) object;
                fragment.binding.switchVibration.setChecked(useVibration);
                return;
            case 10:
                final Integer interval = (Integer) object;
                fragment.getClass();

                // Unboxing here throws on a null interval.
                int intValue = interval;
                // 15 minutes is the floor used both by the check below and by the snackbar text.
                Integer minInterval = 15;
                if (intValue < 15) {
                    LocaleContext entitlementState = EntitlementManager.config;
                }

                // An interval below 15 is kept only when the permission check passes. Without the
                // permission, the value 5 posts 15 back and shows the snackbar, and the slider is
                // not moved to 5. With the permission, 5 is set on the slider directly.
                if (!AlarmPermission.isGranted(false) && interval.intValue() < 15) {
                    final AlarmEditorViewModel intervalViewModel = fragment.viewModel;

                    intervalViewModel.updateInterval.postValue(minInterval);

                    Snackbar snackbar = Snackbar.make(
                            fragment.requireView(),
                            String.format(
                                    Locale.getDefault(),
                                    fragment.requireContext().getString(R.string.no_alarm_permission_title),
                                    minInterval),
                            Snackbar.LENGTH_LONG);

                    snackbar.setAction(
                            fragment.requireContext().getString(R.string.go_to_settings),
                            new ActionClickListener(2));

                    snackbar.show();
                } else {
                    fragment.binding.seekBarUpdateInterval.setValue(interval.intValue());
                }
                return;
            case 11:
            default:
                boolean dynamicTintIconAllowed = (boolean) object;
                // Asks the activity to recreate its options menu, so the menu items can reflect
                // the new value.
                fragment.requireActivity().invalidateOptionsMenu();
                return;
        }
    }
}
