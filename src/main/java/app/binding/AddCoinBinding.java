/*
 * Holds the views of the add-coin form in final fields set once by the constructor. These are the
 * coin picker with its layout, the amount and paid-price inputs, the market radio list with its
 * error text, the selected-coin image and two scroll containers.
 */
package app.binding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.sybenia.cryptowidget.views.AutoFormatEditText;
import com.sybenia.cryptowidget.views.CoinAutoCompleteTextView;
import com.sybenia.cryptowidget.views.MaxHeightNestedScrollView;

/**
 * View binding of fragment_addcoin; AddCoinFragment looks the views up and fills it.
 */
public final class AddCoinBinding {
    public final ScrollView root;
    public final CoinAutoCompleteTextView coinDropdownAutoCompleteTextView;
    public final TextInputLayout coinDropdownLayout;
    public final AutoFormatEditText editTextPortfolioAmount;
    public final TextInputLayout editTextPortfolioAmountLayout;
    /**
     * The paid-price input has no TextInputLayout field in this binding, so unlike the amount
     * input no layout-level error can be set on it through here.
     */
    public final AutoFormatEditText editTextPortfolioPaid;
    /**
     * A plain TextView carries the market error, because a LinearLayout of radio options has no
     * error display of its own the way TextInputLayout does.
     */
    public final TextView marketsRadioGroupError;
    public final MaxHeightNestedScrollView nestedScrollView;
    public final LinearLayout portfolioLayoutMarketsRadioGroup;
    public final ImageView portfolioSelectedCoin;

    /**
     * Parameters follow the alphabetical field order after the root; none is checked, so a null
     * passed in stays null in its field.
     */
    public AddCoinBinding(ScrollView root, CoinAutoCompleteTextView coinDropdownAutoCompleteTextView,
                          TextInputLayout coinDropdownLayout,
                          AutoFormatEditText editTextPortfolioAmount, TextInputLayout editTextPortfolioAmountLayout,
                          AutoFormatEditText editTextPortfolioPaid, TextView marketsRadioGroupError,
                          MaxHeightNestedScrollView nestedScrollView, LinearLayout portfolioLayoutMarketsRadioGroup,
                          ImageView portfolioSelectedCoin) {
        this.root = root;
        this.coinDropdownAutoCompleteTextView = coinDropdownAutoCompleteTextView;
        this.coinDropdownLayout = coinDropdownLayout;
        this.editTextPortfolioAmount = editTextPortfolioAmount;
        this.editTextPortfolioAmountLayout = editTextPortfolioAmountLayout;
        this.editTextPortfolioPaid = editTextPortfolioPaid;
        this.marketsRadioGroupError = marketsRadioGroupError;
        this.nestedScrollView = nestedScrollView;
        this.portfolioLayoutMarketsRadioGroup = portfolioLayoutMarketsRadioGroup;
        this.portfolioSelectedCoin = portfolioSelectedCoin;
    }

    /**
     * Returns the ScrollView that is the layout's outermost view.
     */
    public ScrollView getRoot() {
        return root;
    }
}
