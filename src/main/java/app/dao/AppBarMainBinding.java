/*
 * bind finds the floating action button and the toolbar under a CoordinatorLayout root and wraps
 * all three; it throws if either child is missing.
 */
package app.dao;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sybenia.cryptowidget.R;

/**
 * View binding of app_bar_main, the app bar and content included by activity_main.
 */
public final class AppBarMainBinding implements ViewBinding {
    public final CoordinatorLayout root;
    public final FloatingActionButton fab;
    public final MaterialToolbar toolbar;

    public AppBarMainBinding(CoordinatorLayout root, FloatingActionButton fab, MaterialToolbar toolbar) {
        this.root = root;
        this.fab = fab;
        this.toolbar = toolbar;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return root;
    }

    public static AppBarMainBinding bind(View rootView) {
        // id is reassigned before each lookup, so the exception below names the view that failed.
        int id = R.id.fab;
        FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
        if (fab != null) {
            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar != null) {
                // The cast requires rootView to be the CoordinatorLayout itself; any other view
                // type throws ClassCastException.
                return new AppBarMainBinding((CoordinatorLayout) rootView, fab, toolbar);
            }
        }
        // Example: fab found but toolbar missing leaves id at R.id.toolbar, so the message ends
        // with that resource's name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
