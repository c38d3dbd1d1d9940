package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui.SavedState;

/**
 * Parcelable.Creator for saved view states; the kind names the state class (19: app.ui.SavedState).
 */
public final class CreatorFactory implements Parcelable.Creator<SavedState> {
    public final int kind;

    public CreatorFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public SavedState createFromParcel(Parcel in) {
        return new SavedState(in);
    }

    @Override
    public SavedState[] newArray(int size) {
        return new SavedState[size];
    }
}
