package app.ui3;

import com.google.android.material.sidesheet.SideSheetBehavior;

/**
 * A side sheet and the state it is settling to, the target of DispatchTask kind 11.
 */
public final class SheetSettleTarget {
    public final SideSheetBehavior sheet;
    public final int targetState;

    public SheetSettleTarget(SideSheetBehavior sheet, int targetState) {
        this.sheet = sheet;
        this.targetState = targetState;
    }
}
