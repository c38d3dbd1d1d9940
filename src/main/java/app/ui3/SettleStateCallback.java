/*
 * Applies a requested state to a SideSheetBehavior when run as a view action, rejecting states 1
 * and 2. Without a live view it calls the sheet's s; otherwise a StateRunnable applies the state,
 * posted when a layout pass is pending.
 */
package app.ui3;

import android.view.View;
import android.view.ViewParent;

import androidx.activity.e_2;

import action.ViewAction;

import com.google.android.material.sidesheet.SideSheetBehavior;

import runner.StateRunnable;

import viewutil.LayoutChecks;

public final class SettleStateCallback implements ViewAction {
    public final int state;

    public final SideSheetBehavior sheet;

    public SettleStateCallback(SideSheetBehavior sheet, int state) {
        this.sheet = sheet;
        this.state = state;
    }

    @Override
    public final boolean perform(View sink) {
        sheet.getClass();

        // Only these two values are rejected. Any other int passes through unchecked.
        if (state == 1 || state == 2) {
            String status = state == 1 ? "DRAGGING" : "SETTLING";
            throw new IllegalArgumentException(e_2.j(new StringBuilder("STATE_"), status, " should not be set externally."));
        }

        if (sheet.o == null || sheet.o.get() == null) {
            sheet.s(state);
            return true;
        }

        View view = (View)sheet.o.get();
        StateRunnable settleRunnable = new StateRunnable(state, 1, sheet);
        ViewParent parent = view.getParent();
        // wait for the pending layout pass of an already laid out view
        boolean waitForLayout = parent != null
                && parent.isLayoutRequested()
                && LayoutChecks.isLaidOut(view);
        if (waitForLayout) {
            view.post(settleRunnable);
        } else {
            // Runs on the calling thread before perform returns true.
            settleRunnable.run();
        }


        return true;
    }
}
