package holders;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.MaterialToolbar;

/**
 * View binding of activity_portfolio_small_widget_configuration: root and toolbar.
 */
public final class ActivityPortfolioSmallWidgetConfigurationBinding {
    public final CoordinatorLayout root;
    public final MaterialToolbar toolbar;
    // The root again, under the name PortfolioSmallWidgetConfigurationActivity uses.
    public final CoordinatorLayout f;

    public ActivityPortfolioSmallWidgetConfigurationBinding(CoordinatorLayout root, MaterialToolbar toolbar) {
        this.root = root;
        this.toolbar = toolbar;
        this.f = root;
    }

    public CoordinatorLayout getRoot() {
        return root;
    }
}
