/*
 * Holds the new-name dialog's root layout and its text field and field layout as final fields, set
 * once in the constructor; getRoot hands back that same root for the dialog to show.
 */
package binding;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding of dialog_newname.
 */
public final class LayoutBinding {
    public final ConstraintLayout root;
    public final TextInputEditText newNameEditText;
    public final TextInputLayout newNameEditTextLayout;

    public LayoutBinding(ConstraintLayout root, TextInputEditText newNameEditText, TextInputLayout newNameEditTextLayout) {
        this.root = root;
        this.newNameEditText = newNameEditText;
        this.newNameEditTextLayout = newNameEditTextLayout;
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
