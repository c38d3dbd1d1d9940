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

    /**
     * kind is the number under which R8 had merged bindings into one class; a plain holder of the
     * views does not need it.
     */
    public ActivityPriceWidgetConfigurationBinding(CoordinatorLayout root, FloatingActionButton actionButton, MaterialToolbar toolbar, int kind) {
        this.root = root;
        this.actionButton = actionButton;
        this.toolbar = toolbar;
    }

    public CoordinatorLayout getRoot() {
        return root;
    }
}
