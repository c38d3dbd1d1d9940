/*
 * Reacts to LiveData updates from the add-coin screen by driving an AddCoinFragment. A loading
 * flag toggles input and the options menu. A chosen coin is shown and clears the market. A market
 * list is rendered, and a lone market in it is picked. A chosen market is marked in the radio
 * group. Coin and market-list updates take effect only while the fragment is resumed.
 */
package app.portfolio.listeners;

import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;

import app.ui.MarketChooserView;

import com.sybenia.cryptowidget.models.entities.Coin;
import com.sybenia.cryptowidget.models.entities.Market;
import com.sybenia.cryptowidget.ui.portfoliomanagement.AddCoinFragment;

import java.util.List;

public final class AddCoinObserver implements Observer {
    public final int kind;
    public final AddCoinFragment fragment;

    public AddCoinObserver(AddCoinFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    // kind selects which of the fragment's LiveData values this observer handles
    @Override
    public final void onChanged(Object value) {
        // Case 0 takes a Boolean loading flag, 1 a Coin, 2 a List of markets and 3 a Market; 4 and
        // any other kind only refresh the summary.
        switch (this.kind) {
            case 0:
                Boolean loading = (Boolean) value;
                fragment.requireActivity().invalidateOptionsMenu();
                // The flag is unboxed here, so it must not be null; inputs are disabled exactly
                // while loading is true.
                fragment.sharedViewModel.inputEnabled.postValue(!loading);
                return;
            case 1:
                Coin coin = (Coin) value;
                // Updates that arrive while the fragment is not RESUMED are dropped, not deferred.
                if (fragment.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                    fragment.showSelectedCoin(coin);
                    // A new coin clears the chosen market, so a market picked for the previous
                    // coin does not carry over.
                    fragment.viewModel.marketLiveData.setValue(null);
                }
                return;
            case 2:
                List markets = (List) value;
                if (fragment.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                    fragment.populateMarkets(markets);
                    // With exactly one market, for example a single-item list, that market is
                    // posted as the selection, which then reaches the kind 3 observer of
                    // marketLiveData.
                    if (markets.size() == 1) {
                        fragment.viewModel.marketLiveData.postValue((Market) markets.get(0));
                    }
                }
                return;
            case 3:
                Market market = (Market) value;
                // A null market leaves the error view as it was.
                if (market != null) {
                    fragment.binding.marketsRadioGroupError.setVisibility(View.GONE);
                }
                for (int i = 0; i < fragment.binding.portfolioLayoutMarketsRadioGroup.getChildCount(); i++) {
                    // Every child of portfolioLayoutMarketsRadioGroup must be a MarketChooserView,
                    // or this cast throws.
                    MarketChooserView child = (MarketChooserView) fragment.binding.portfolioLayoutMarketsRadioGroup.getChildAt(i);
                    // By the equals contract, a null market matches no child, so every child is
                    // deselected.
                    if (!child.getMarket().equals(market)) {
                        child.deselect();
                    } else {
                        child.select();
                    }
                }
                return;
            case 4:
                fragment.updateSummary();
                return;
            default:
                fragment.updateSummary();
                return;
        }
    }
}
