/*
 * Keeps the portfolio screen's views in final fields. These are the portfolio and currency
 * pickers, the name editor, the holdings list inside a pull-to-refresh layout, the total, an
 * empty-state view and the main layout. Code that reaches the currency, name, total or main-layout
 * fields must check them for null first, because one orientation lacks those views.
 */
package app.binding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.sybenia.cryptowidget.views.PortfolioAutoCompleteTextView;
import com.sybenia.cryptowidget.views.StrokedTextView;

/**
 * View binding of fragment_portfolio. The landscape layout has no name, currency or total views,
 * so those fields (and portfolioLayoutMain) may be null.
 */
public final class FragmentPortfolioBinding {
    public final ConstraintLayout root;
    public final MaterialAutoCompleteTextView currencyDropdownAutoCompleteTextView;
    public final TextInputLayout currencyDropdownLayout;
    public final TextInputEditText editPortfolioName;
    public final TextInputLayout editPortfolioNameLayout;
    public final ConstraintLayout emptyView;
    /**
     * The portfolio picker is not among the views the landscape layout omits, so it is set in both
     * orientations.
     */
    public final PortfolioAutoCompleteTextView portfolioDropdownAutoCompleteTextView;
    public final TextInputLayout portfolioDropdownLayout;
    public final RecyclerView portfolioItemList;
    public final ConstraintLayout portfolioLayoutMain;
    public final SwipeRefreshLayout portfolioRefreshLayout;
    public final StrokedTextView portfolioTotal;

    /**
     * Arguments follow the alphabetical field order after the root; the three TextInputLayouts and
     * the three ConstraintLayouts share types, so swapping two of them still compiles but binds
     * the wrong view.
     */
    public FragmentPortfolioBinding(ConstraintLayout root,
                                    MaterialAutoCompleteTextView currencyDropdownAutoCompleteTextView,
                                    TextInputLayout currencyDropdownLayout, TextInputEditText editPortfolioName,
                                    TextInputLayout editPortfolioNameLayout, ConstraintLayout emptyView,
                                    PortfolioAutoCompleteTextView portfolioDropdownAutoCompleteTextView,
                                    TextInputLayout portfolioDropdownLayout, RecyclerView portfolioItemList,
                                    ConstraintLayout portfolioLayoutMain, SwipeRefreshLayout portfolioRefreshLayout,
                                    StrokedTextView portfolioTotal) {
        this.root = root;
        this.currencyDropdownAutoCompleteTextView = currencyDropdownAutoCompleteTextView;
        this.currencyDropdownLayout = currencyDropdownLayout;
        this.editPortfolioName = editPortfolioName;
        this.editPortfolioNameLayout = editPortfolioNameLayout;
        this.emptyView = emptyView;
        this.portfolioDropdownAutoCompleteTextView = portfolioDropdownAutoCompleteTextView;
        this.portfolioDropdownLayout = portfolioDropdownLayout;
        this.portfolioItemList = portfolioItemList;
        this.portfolioLayoutMain = portfolioLayoutMain;
        this.portfolioRefreshLayout = portfolioRefreshLayout;
        this.portfolioTotal = portfolioTotal;
    }

    /**
     * Returns the outermost ConstraintLayout, which is present in both orientations.
     */
    public ConstraintLayout getRoot() {
        return root;
    }
}
