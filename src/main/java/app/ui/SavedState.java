/*
 * Saved view state that carries the view's text and hint on top of the base state.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import parcel.CreatorFactory;

public final
class SavedState
extends View.BaseSavedState
{
    public String text;
    public String hint;

    public
    SavedState(final Parcel in)
    {
        // Reads the base state first and then text and hint, the same order writeToParcel writes
        // them.
        super(in);

        text = in.readString();
        hint = in.readString();
    }

    @Override
    public final void
    writeToParcel(
        final Parcel out,
        final int    flags
    )
    {
        super.writeToParcel(out, flags);

        out.writeString( text );
        out.writeString( hint );
    }

    /**
     * The creator comes from CreatorFactory.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static final
    Parcelable.Creator<SavedState> CREATOR = new CreatorFactory(19);
}
