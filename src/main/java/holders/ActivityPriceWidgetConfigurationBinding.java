package holders;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * View binding of activity_price_widget_configuration: the toolbar and the action button (fab)
 * that the hosted screens use, e.g. to save an alarm.
 */
public final class ActivityPriceWidgetConfigurationBinding {
    public final CoordinatorLayout root;
    public final FloatingActionButton actionButton;
    public final MaterialToolbar toolbar;

    public ActivityPriceWidgetConfigurationBinding(CoordinatorLayout root, FloatingActionButton actionButton, MaterialToolbar toolbar) {
        this.root = root;
        this.actionButton = actionButton;
        this.toolbar = toolbar;
    }

    public CoordinatorLayout getRoot() {
        return root;
    }
}
