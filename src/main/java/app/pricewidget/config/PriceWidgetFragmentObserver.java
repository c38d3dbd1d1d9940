package app.pricewidget.config;

import androidx.lifecycle.Observer;

import com.google.android.material.snackbar.Snackbar;
import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.models.entities.Coin;
import com.sybenia.cryptowidget.models.entities.Market;
import com.sybenia.cryptowidget.ui.pricewidget.PriceWidgetConfigurationFragment;

import app.dispatch.DispatchRunnable;
import app.ui.listeners.ActionClickListener;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

import permissions.AlarmPermission;

/**
 * One observer class for the price widget configuration's live data; kind names the source: 0
 * the display currency, 1 the update interval, 2 the premium flag, 3 the loading flag, 4 the
 * selected coin, 5 the coin's markets, any other kind the selected market.
 */
public final class PriceWidgetFragmentObserver implements Observer {
    public final PriceWidgetConfigurationFragment fragment;
    public final int kind;

    public PriceWidgetFragmentObserver(PriceWidgetConfigurationFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        PriceWidgetConfigurationViewModel viewModel = fragment.viewModel;
        switch (kind) {
            case 0: {
                // Without filtering, so the dropdown keeps offering every currency.
                fragment.binding.currencyDropdownAutoCompleteTextView.setText((String) value, false);
                return;
            }
            case 1: {
                Integer interval = (Integer) value;
                if (interval == null) {
                    return;
                }
                // Intervals under 15 minutes need exact alarms. Without the permission the value
                // goes back to 15 and a snackbar links to the settings.
                if (interval < 15 && !AlarmPermission.isGranted(false)) {
                    viewModel.updateInterval.setValue(15);
                    Snackbar snackbar = Snackbar.make(fragment.requireView(), String.format(Locale.getDefault(), fragment.requireContext().getString(R.string.snackbar_no_alarm_permissions), 15), Snackbar.LENGTH_LONG);
                    snackbar.setAction(fragment.requireContext().getString(R.string.go_to_settings), new ActionClickListener(5));
                    snackbar.show();
                } else if (fragment.binding.seekBarUpdateInterval.getValue() != interval.intValue()) {
                    fragment.binding.seekBarUpdateInterval.setValue(interval.intValue());
                }
                return;
            }
            case 2:
            case 3: {
                // Both change what the menu offers, e.g. save is disabled while loading.
                fragment.requireActivity().invalidateOptionsMenu();
                return;
            }
            case 4: {
                Coin coin = (Coin) value;
                // A market of another coin cannot stay selected.
                Market market = viewModel.selectedMarket.getValue();
                if (market != null && (coin == null || !coin.getSymbol().equals(market.getBaseCurrency()))) {
                    viewModel.selectedMarket.setValue(null);
                }
                fragment.showSelectedCoin(coin);
                return;
            }
            case 5: {
                fragment.showMarkets((List<Market>) value);
                return;
            }
            default: {
                Market market = (Market) value;
                fragment.setMarketSelected(market);
                fragment.updateQuoteCurrencies(market);
                // The market's stored update interval is read off the main thread.
                if (market != null) {
                    Executors.newSingleThreadExecutor().execute(new DispatchRunnable(fragment, 23, market));
                }
            }
        }
    }
}
