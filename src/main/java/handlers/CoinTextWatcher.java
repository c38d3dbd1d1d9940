package handlers;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.lifecycle.Lifecycle;

import com.sybenia.cryptowidget.ui.pricewidget.PriceWidgetConfigurationFragment;

/**
 * Watches a coin field. Kind 4 serves PriceWidgetConfigurationFragment: typing clears the selected
 * coin while the fragment is resumed; text the fragment sets itself is not typing.
 */
public final class CoinTextWatcher implements TextWatcher {
    public final int kind;
    public final PriceWidgetConfigurationFragment fragment;

    public CoinTextWatcher(int kind, PriceWidgetConfigurationFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (fragment.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED
                && !fragment.isSettingCoinText
                && fragment.viewModel.selectedCoin.getValue() != null) {
            fragment.viewModel.selectedCoin.setValue(null);
        }
    }
}
