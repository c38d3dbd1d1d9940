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
    public final CoinAutoCompleteTextView coinDropdown;
    public final TextInputLayout coinDropdownLayout;
    public final AutoFormatEditText portfolioAmount;
    public final TextInputLayout portfolioAmountLayout;
    public final AutoFormatEditText portfolioPaid;
    public final TextView marketsError;
    public final MaxHeightNestedScrollView nestedScrollView;
    public final LinearLayout radioGroup;
    public final ImageView portfolioSelectedCoin;
    // The same views again, under the names the observers and listeners (AddCoinObserver ...) use.
    public final CoinAutoCompleteTextView coinInput;
    public final TextView marketHint;
    public final LinearLayout marketContainer;
    public final AutoFormatEditText amountInput;
    public final AutoFormatEditText paidInput;

    public AddCoinBinding(ScrollView root, CoinAutoCompleteTextView coinDropdown, TextInputLayout coinDropdownLayout,
                          AutoFormatEditText portfolioAmount, TextInputLayout portfolioAmountLayout,
                          AutoFormatEditText portfolioPaid, TextView marketsError,
                          MaxHeightNestedScrollView nestedScrollView, LinearLayout radioGroup,
                          ImageView portfolioSelectedCoin) {
        this.root = root;
        this.coinDropdown = coinDropdown;
        this.coinDropdownLayout = coinDropdownLayout;
        this.portfolioAmount = portfolioAmount;
        this.portfolioAmountLayout = portfolioAmountLayout;
        this.portfolioPaid = portfolioPaid;
        this.marketsError = marketsError;
        this.nestedScrollView = nestedScrollView;
        this.radioGroup = radioGroup;
        this.portfolioSelectedCoin = portfolioSelectedCoin;
        this.coinInput = coinDropdown;
        this.marketHint = marketsError;
        this.marketContainer = radioGroup;
        this.amountInput = portfolioAmount;
        this.paidInput = portfolioPaid;
    }

    public ScrollView getRoot() {
        return root;
    }
}
