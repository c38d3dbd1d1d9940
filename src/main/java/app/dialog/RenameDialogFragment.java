/*
 * Shows a Material dialog holding one text field inflated from dialog_newname. The OK button
 * passes the field's text to onRename through RenameOkClickListener, and Cancel only dismisses
 * through CancelClickListener. onSaveInstanceState writes the text and selection, and
 * onCreateDialog reads them back, so an edit survives recreation. On a fresh start the
 * DEFAULT_TEXT argument fills the field instead.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.viewbinding.ViewBindings;

import binding.LayoutBinding;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.sybenia.cryptowidget.R;

import app.util2.AppUtils;

/**
 * Base for rename dialogs; subclasses get the entered text through onRename. nameEditText stays
 * null until onCreateDialog binds it.
 */
public abstract class RenameDialogFragment extends DialogFragment {
	/**
	 * Public because RenameOkClickListener reads the text from it at click time.
	 */
	public TextInputEditText nameEditText;

	// Builds the rename dialog from the arguments, restoring edited text if saved
	@Override
	public final Dialog onCreateDialog(final Bundle savedInstanceState) {
		final Bundle bundle = getArguments();
		if (bundle != null && getContext() != null) {
			final String dialogTitle = bundle.getString("TITLE");
			final String defaultText = bundle.getString("DEFAULT_TEXT");
			// getBoolean returns false when the key is absent, so the keyboard is shown only on
			// request.
			final boolean showKeyboard = bundle.getBoolean("SHOW_KEYBOARD");

			final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity());
			builder.setTitle(dialogTitle);

			final LayoutInflater inflater = getLayoutInflater();
			// Inflated without a parent; builder.setView attaches it to the dialog later.
			final View dialogView = inflater.inflate(R.layout.dialog_newname, null, false);

			// Binds the layout's views; fails with the id of the first missing one
			int missingViewId = R.id.newNameEditText;
			final TextInputEditText editText = ViewBindings.findChildViewById(dialogView, R.id.newNameEditText);
			if (editText != null) {
				// missingViewId is moved forward before each lookup, so the exception names the
				// view that failed. For example, if the edit text is found but the layout is not,
				// the message names newNameEditTextLayout.
				missingViewId = R.id.newNameEditTextLayout;
				final TextInputLayout editTextLayout = ViewBindings.findChildViewById(dialogView, R.id.newNameEditTextLayout);
				if (editTextLayout != null) {
					// The inflated root is cast to ConstraintLayout, so any other root type throws
					// ClassCastException here.
					final LayoutBinding layoutBinding = new LayoutBinding((ConstraintLayout) dialogView, editText, editTextLayout);
					builder.setView(layoutBinding.root);
					nameEditText = layoutBinding.newNameEditText;
					// Focus is requested first so the field is the target of the keyboard request
					// below.
					nameEditText.requestFocus();

					final InputMethodManager inputManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

					if (showKeyboard) {
						inputManager.showSoftInput(nameEditText, 0);
					}

					builder.setPositiveButton(AppUtils.getStringResource(R.string.dialog_ok), new RenameOkClickListener(this, inputManager));
					builder.setNegativeButton(AppUtils.getStringResource(R.string.dialog_cancel), new CancelClickListener());

					// Saved state takes priority over DEFAULT_TEXT, so after recreation the user's
					// edit is shown, even if it is empty.
					if (savedInstanceState != null) {
						if (savedInstanceState.containsKey("EDITED_TEXT")) {
							nameEditText.setText(savedInstanceState.getString("EDITED_TEXT"));
							// Missing selection keys default to 0; if only EDITED_TEXT was saved,
							// the cursor lands at the start.
							final int selectionStart = savedInstanceState.containsKey("EDITED_TEXT_SELECTION_START") ?
									savedInstanceState.getInt("EDITED_TEXT_SELECTION_START") : 0;
							final int selectionEnd = savedInstanceState.containsKey("EDITED_TEXT_SELECTION_END") ?
									savedInstanceState.getInt("EDITED_TEXT_SELECTION_END") : 0;
							nameEditText.setSelection(selectionStart, selectionEnd);
						}
					} else if (defaultText != null) {
						nameEditText.setText(defaultText);
						// Puts the cursor after the default text; for "Wallet" the selection is 6
						// with no range.
						nameEditText.setSelection(defaultText.length());
					}

					return builder.create();
				}
			}

			// Reached only when a lookup failed; getResourceName returns the full name of that id
			// for the message.
			final String resourceName = dialogView.getResources().getResourceName(missingViewId);
			throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
		}

		// Returned when arguments or a context are missing.
		return null;
	}

	// Saves the edited text and its selection
	@Override
	public final void onSaveInstanceState(final Bundle outState) {
		// super runs first so DialogFragment keeps its own saved state.
		super.onSaveInstanceState(outState);

		// Skipped when onCreateDialog never bound the field, e.g. when it returned null.
		if (nameEditText != null) {
			// These keys are the ones onCreateDialog reads back on recreation.
			outState.putString("EDITED_TEXT", nameEditText.getText().toString());
			outState.putInt("EDITED_TEXT_SELECTION_START", nameEditText.getSelectionStart());
			outState.putInt("EDITED_TEXT_SELECTION_END", nameEditText.getSelectionEnd());
		}
	}

	/// begin: subclass interface
	public abstract void onRename(String newName);
	/// end: subclass interface

	public static final int NO_VALUE = 0;
}
