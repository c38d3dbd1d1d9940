/*
 * Holds the root CoordinatorLayout and the toolbar of the small portfolio widget configuration
 * screen; the constructor only stores them, with no lookup or null check, and getRoot returns the
 * stored root.
 */
package holders;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.MaterialToolbar;

/**
 * View binding of activity_portfolio_small_widget_configuration: root and toolbar.
 */
public final class ActivityPortfolioSmallWidgetConfigurationBinding {
    public final CoordinatorLayout root;
    public final MaterialToolbar toolbar;

    public ActivityPortfolioSmallWidgetConfigurationBinding(CoordinatorLayout root, MaterialToolbar toolbar) {
        this.root = root;
        this.toolbar = toolbar;
    }

    public CoordinatorLayout getRoot() {
        return root;
    }
}
