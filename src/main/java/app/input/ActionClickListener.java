package app.input;

import android.view.View;

import com.sybenia.cryptowidget.ui.portfoliomanagement.AddCoinFragment;

/**
 * Click handler of the coin dropdown. Kind 9 serves AddCoinFragment: a tap opens the coin
 * suggestions unless they are already showing.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final AddCoinFragment fragment;

    public ActionClickListener(int kind, AddCoinFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if (!fragment.binding.coinDropdownAutoCompleteTextView.isPopupShowing()) {
            fragment.binding.coinDropdownAutoCompleteTextView.showDropDown();
        }
    }
}
