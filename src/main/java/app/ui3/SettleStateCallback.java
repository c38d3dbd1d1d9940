package app.ui3;

import android.view.View;
import android.view.ViewParent;

import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.google.android.material.sidesheet.SideSheetBehavior;

/**
 * Applies a requested sheet state to the behavior once it is safe to do so.
 */
public final class SettleStateCallback implements AccessibilityViewCommand {
    public final int state;

    public final SideSheetBehavior sheet;

    public SettleStateCallback(SideSheetBehavior target, int val2) {
        this.sheet = target;
        this.state = val2;
    }

    @Override
    public final boolean perform(View sink, AccessibilityViewCommand.CommandArguments arguments) {
        SideSheetBehavior sheet = this.sheet;
        sheet.getClass();

        int state = this.state;
        // States 1 and 2 are set only by the drag handling itself, so requesting them from outside
        // is rejected.
        if (state == 1 || state == 2) {
            String status = state == 1 ? "DRAGGING" : "SETTLING";
            throw new IllegalArgumentException("STATE_" + status + " should not be set externally.");
        }

        // The behavior sets the state at once, or after the pending layout of its view.
        sheet.setState(state);
        return true;
    }
}
