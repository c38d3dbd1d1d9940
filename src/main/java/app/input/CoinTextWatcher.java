package app.input;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.lifecycle.Lifecycle;

import com.sybenia.cryptowidget.ui.portfoliomanagement.AddCoinFragment;

/**
 * Watches the coin dropdown. Kind 3 serves AddCoinFragment: typing clears the chosen coin while the
 * fragment is resumed; text the fragment writes itself (updatingText) is not typing.
 */
public final class CoinTextWatcher implements TextWatcher {
    public final int kind;
    public final AddCoinFragment fragment;

    public CoinTextWatcher(int kind, AddCoinFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        if (fragment.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED
                && !fragment.updatingText
                && fragment.viewModel.coinLiveData.getValue() != null) {
            fragment.viewModel.coinLiveData.setValue(null);
        }
    }
}
