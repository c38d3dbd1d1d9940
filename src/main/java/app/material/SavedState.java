/*
 * Saved-state parcel that adds one checked flag to the state of its parent type. The flag is
 * written as int 1 or 0 after the inherited parcelable field f, and read back in the same order.
 */
package app.material;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.widget.n3_2;

import r0.b_2;

public final class SavedState extends b_2 {

    public static final Parcelable.Creator<SavedState> CREATOR = new n3_2(9);
    public boolean checked;

    public SavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
        if (loader == null) {
            SavedState.class.getClassLoader();
        }
        // Any stored int other than 1 reads as false.
        checked = source.readInt() == 1;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(f, flags);
        dest.writeInt(checked ? 1 : 0);
    }
}
