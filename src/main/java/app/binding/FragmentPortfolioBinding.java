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
 * so those fields (and mainLayout) may be null.
 */
public final class FragmentPortfolioBinding {
    public final ConstraintLayout root;
    public final MaterialAutoCompleteTextView currencyDropdown;
    public final TextInputLayout currencyLayout;
    public final TextInputEditText newPortfolioInput;
    public final TextInputLayout newPortfolioLayout;
    public final ConstraintLayout emptyView;
    public final PortfolioAutoCompleteTextView portfolioDropdown;
    public final TextInputLayout portfolioLayout;
    public final RecyclerView itemList;
    public final ConstraintLayout mainLayout;
    public final SwipeRefreshLayout swipeRefresh;
    public final StrokedTextView totalValueText;

    public FragmentPortfolioBinding(ConstraintLayout root, MaterialAutoCompleteTextView currencyDropdown,
                                    TextInputLayout currencyLayout, TextInputEditText newPortfolioInput,
                                    TextInputLayout newPortfolioLayout, ConstraintLayout emptyView,
                                    PortfolioAutoCompleteTextView portfolioDropdown, TextInputLayout portfolioLayout,
                                    RecyclerView itemList, ConstraintLayout mainLayout, SwipeRefreshLayout swipeRefresh,
                                    StrokedTextView totalValueText) {
        this.root = root;
        this.currencyDropdown = currencyDropdown;
        this.currencyLayout = currencyLayout;
        this.newPortfolioInput = newPortfolioInput;
        this.newPortfolioLayout = newPortfolioLayout;
        this.emptyView = emptyView;
        this.portfolioDropdown = portfolioDropdown;
        this.portfolioLayout = portfolioLayout;
        this.itemList = itemList;
        this.mainLayout = mainLayout;
        this.swipeRefresh = swipeRefresh;
        this.totalValueText = totalValueText;
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
