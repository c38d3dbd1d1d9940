package handlers;

import android.view.View;

import com.sybenia.cryptowidget.ui.pricewidget.PriceWidgetConfigurationFragment;

/**
 * Focus handler of a coin dropdown. Kind 4 serves PriceWidgetConfigurationFragment: gaining focus
 * opens the coin suggestions unless they are already showing.
 */
public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final int kind;
    public final PriceWidgetConfigurationFragment fragment;

    public FocusChangeListener(int kind, PriceWidgetConfigurationFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus && !fragment.binding.coinDropdownAutoCompleteTextView.isPopupShowing()) {
            fragment.binding.coinDropdownAutoCompleteTextView.showDropDown();
        }
    }
}
