package binding;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding of dialog_newname: firstView is newNameEditText, secondView newNameEditTextLayout.
 */
public final class LayoutBinding {
    public final ConstraintLayout root;
    public final TextInputEditText firstView;
    public final TextInputLayout secondView;

    /**
     * The two ints are the kind and variant under which R8 had merged bindings into one class; a
     * plain holder of the views needs neither.
     */
    public LayoutBinding(ConstraintLayout root, TextInputEditText firstView, TextInputLayout secondView, int kind, int variant) {
        this.root = root;
        this.firstView = firstView;
        this.secondView = secondView;
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
