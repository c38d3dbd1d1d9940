/*
 * Lets Enter in a coin search field pick the first suggestion. On the release of Enter, with at
 * least one coin in the adapter, that coin is posted to the owning screen's view model and the
 * dropdown is closed. Kind 0 serves the add-alarm form, kind 1 the add-coin screen, and any other
 * kind the price widget configuration; each branch casts the stored fragment to its type. The
 * first two branches act only while their fragment is resumed, and the price widget branch has no
 * lifecycle check.
 */
package app.alarm;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.sybenia.cryptowidget.models.entities.Coin;
import com.sybenia.cryptowidget.ui.alarms.AddAlarmFragment;
import com.sybenia.cryptowidget.ui.portfoliomanagement.AddCoinFragment;
import com.sybenia.cryptowidget.ui.pricewidget.PriceWidgetConfigurationFragment;

public final class CoinKeyListener implements View.OnKeyListener {
    public final int kind;

    public final Fragment fragment;
    public final app.ui2.CoinListAdapter adapter;

    public CoinKeyListener(Fragment fragment, app.ui2.CoinListAdapter adapter, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        Lifecycle.State state = Lifecycle.State.RESUMED;
        int kind = this.kind;
        ArrayAdapter adapter = this.adapter;
        Fragment fragment = this.fragment;
        // handled starts true and is cleared when the key is not consumed. Returning false lets
        // the field process the key normally, so the press of Enter and every other key still
        // reach it.
        boolean handled = true;
        switch (kind) {
            case 0:
                AddAlarmFragment addAlarmFragment = (AddAlarmFragment) fragment;
                if (addAlarmFragment.getLifecycle().getCurrentState() == state) {
                    if (event.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_ENTER || adapter.getCount() <= 0) {
                        handled = false;
                    } else {
                        // Index 0 is the adapter's first entry, and the count check above keeps it
                        // in range.
                        Coin coin = (Coin) adapter.getItem(0);
                        addAlarmFragment.viewModel.coin.postValue(coin);
                        addAlarmFragment.binding.coinDropdownAutoCompleteTextView.dismissDropDown();
                    }
                    return handled;
                }
                // Outside the resumed state the key is never consumed.
                return false;
            case 1:
                AddCoinFragment addCoinFragment = (AddCoinFragment) fragment;
                if (addCoinFragment.getLifecycle().getCurrentState() == state) {
                    if (event.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_ENTER || adapter.getCount() <= 0) {
                        handled = false;
                    } else {
                        Coin coin2 = (Coin) adapter.getItem(0);
                        addCoinFragment.viewModel.coinLiveData.postValue(coin2);
                        addCoinFragment.binding.coinDropdownAutoCompleteTextView.dismissDropDown();
                    }
                    return handled;
                }
                return false;
            default:
                PriceWidgetConfigurationFragment priceFragment = (PriceWidgetConfigurationFragment) fragment;
                priceFragment.getClass();
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER && adapter.getCount() > 0) {
                    Coin coin3 = (Coin) adapter.getItem(0);
                    priceFragment.viewModel.selectedCoin.postValue(coin3);
                    priceFragment.binding.coinDropdownAutoCompleteTextView.dismissDropDown();
                } else {
                    handled = false;
                }
                return handled;
        }
    }
}
