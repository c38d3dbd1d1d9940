package app.input;

import android.view.View;

import com.sybenia.cryptowidget.ui.portfoliomanagement.AddCoinFragment;

/**
 * Focus handler of the coin dropdown. Kind 3 serves AddCoinFragment: gaining focus opens the coin
 * suggestions unless they are already showing.
 */
public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final int kind;
    public final AddCoinFragment fragment;

    public FocusChangeListener(int kind, AddCoinFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus && !fragment.binding.coinDropdownAutoCompleteTextView.isPopupShowing()) {
            fragment.binding.coinDropdownAutoCompleteTextView.showDropDown();
        }
    }
}
