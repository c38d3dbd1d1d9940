/*
 * Forwards a coin picked from a coin dropdown to the view model of the screen that owns it: kind 0
 * the add-alarm form, kind 1 the add-coin screen, and any other kind the price widget
 * configuration. The fragment is stored as a plain Fragment and cast per kind, so kind and
 * fragment type must match or a ClassCastException follows. The coin is read from the adapter at
 * the clicked position and handed on with postValue.
 */
package app.alarm;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.fragment.app.Fragment;

import com.sybenia.cryptowidget.models.entities.Coin;
import com.sybenia.cryptowidget.ui.alarms.AddAlarmFragment;
import com.sybenia.cryptowidget.ui.portfoliomanagement.AddCoinFragment;
import com.sybenia.cryptowidget.ui.pricewidget.PriceWidgetConfigurationFragment;

public final class CoinItemClickListener implements AdapterView.OnItemClickListener {
    public final int kind;

    public final Fragment fragment;
    public final app.ui2.CoinListAdapter adapter;

    public CoinItemClickListener(Fragment fragment, app.ui2.CoinListAdapter adapter, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        int kind = this.kind;
        // The adapter is held as an ArrayAdapter, so getItem returns Object and each branch casts
        // the result to Coin.
        ArrayAdapter arrayAdapter = adapter;
        Fragment fragment = this.fragment;
        switch (kind) {
            case 0:
                AddAlarmFragment addAlarmFragment = (AddAlarmFragment) fragment;
                addAlarmFragment.getClass();
                Coin coin = (Coin) arrayAdapter.getItem(position);
                addAlarmFragment.viewModel.coin.postValue(coin);
                return;
            case 1:
                AddCoinFragment addCoinFragment = (AddCoinFragment) fragment;
                addCoinFragment.getClass();
                Coin coin1 = (Coin) arrayAdapter.getItem(position);
                addCoinFragment.viewModel.coinLiveData.postValue(coin1);
                return;
            default:
                PriceWidgetConfigurationFragment priceFragment = (PriceWidgetConfigurationFragment) fragment;
                priceFragment.getClass();
                Coin coin2 = (Coin) arrayAdapter.getItem(position);
                priceFragment.viewModel.selectedCoin.postValue(coin2);
                return;
        }
    }
}
