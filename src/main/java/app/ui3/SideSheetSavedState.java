/*
 * Carries a side sheet's state int through saved instance state, on top of the view's own saved
 * state. CREATOR rebuilds it through the parcel constructor.
 */
package app.ui3;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import androidx.appcompat.widget.n3_2;

import com.google.android.material.sidesheet.SideSheetBehavior;

import state.SavedStateBase;

public final class SideSheetSavedState extends SavedStateBase {
    public static final Parcelable.Creator<SideSheetSavedState> CREATOR =
            new n3_2(13);

    public final int state;

    public SideSheetSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
        this.state = source.readInt();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Writes superState and then the int. The parcel constructor reads them in this same
        // order, so the two must change together.
        dest.writeParcelable(this.superState, flags);
        dest.writeInt(this.state);
    }

    public SideSheetSavedState(AbsSavedState superState, SideSheetBehavior behavior) {
        super(superState);
        this.state = behavior.h;
    }
}
