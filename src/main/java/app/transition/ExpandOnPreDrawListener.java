/*
 * One-shot pre-draw listener tied to an ExpandableBehavior and an anchor view. On the first
 * pre-draw it unregisters itself. Only if the behavior's field a still equals expectedState does
 * it call the behavior's s method, passing the child, the anchor view, the button's t.a value and
 * false.
 */
package app.transition;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.transformation.ExpandableBehavior;

public final class ExpandOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    /**
     * Cast both to View and to FloatingActionButton in onPreDraw, so it must be a
     * FloatingActionButton.
     */
    public final h4.a_2 child;
    public final ExpandableBehavior behavior;
    public final int expectedState;
    public final View anchorView;

    public ExpandOnPreDrawListener(
            ExpandableBehavior expandableBehavior, View anchorView, int expectedState, h4.a_2 child) {
        this.behavior = expandableBehavior;
        this.anchorView = anchorView;
        this.expectedState = expectedState;
        this.child = child;
    }

    @Override
    public final boolean onPreDraw() {
        // Removing itself first makes the callback run only once, even if the call below throws.
        this.anchorView.getViewTreeObserver().removeOnPreDrawListener(this);
        ExpandableBehavior expandableBehavior = this.behavior;
        // If the state changed between registration and this draw, the call is skipped.
        if (expandableBehavior.a == this.expectedState) {
            expandableBehavior.s((View) this.child, this.anchorView, ((FloatingActionButton) this.child).t.a, false);
        }
        // Returning false cancels the current drawing pass.
        return false;
    }
}
