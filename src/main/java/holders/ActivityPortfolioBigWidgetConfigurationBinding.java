/*
 * Holds the root CoordinatorLayout and the toolbar of the big portfolio widget configuration
 * screen; the constructor only stores them, with no lookup or null check, and getRoot returns the
 * stored root.
 */
package holders;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.MaterialToolbar;

/**
 * View binding of activity_portfolio_big_widget_configuration: root and toolbar.
 */
public final class ActivityPortfolioBigWidgetConfigurationBinding {
    public final CoordinatorLayout root;
    public final MaterialToolbar toolbar;

    public ActivityPortfolioBigWidgetConfigurationBinding(CoordinatorLayout root, MaterialToolbar toolbar) {
        this.root = root;
        this.toolbar = toolbar;
    }

    public CoordinatorLayout getRoot() {
        return root;
    }
}
