/*
 * Builds a platform alert dialog from the fragment's argument bundle, with a title, a message and
 * positive and negative buttons. Taps go to the abstract onConfirm and onCancel through
 * AlertDialogClickListener. Arguments must be set before the dialog is created. A missing OK_TEXT
 * or CANCEL_TEXT falls back to a string resource. Because the dialog and state methods are final,
 * subclasses supply only the two callbacks.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.sybenia.cryptowidget.R;

import app.util2.AppUtils;

public abstract class AlertConfirmDialogFragment extends DialogFragment {

	/**
	 * Final and only calls super, so subclasses cannot add saved state of their own.
	 */
	@Override
	public final void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	// Builds the ok/cancel dialog from the arguments
	@Override
	public final Dialog onCreateDialog(final Bundle savedInstanceState) {
		final Bundle bundle = this.getArguments();
		if (bundle == null) {
			// Without arguments, creation throws instead of returning null.
			throw new RuntimeException("No args provided");
		}

		// Arguments
		final String title = bundle.getString("TITLE");
		final String dialogMessage = bundle.getString("MESSAGE");
		String okButtonText = bundle.getString("OK_TEXT");
		String cancelButtonText = bundle.getString("CANCEL_TEXT");

		// Fallbacks
		if (okButtonText == null) {
			// getString gives null both when the key is absent and when it is stored as null, so
			// either case takes the default label.
			okButtonText = AppUtils.getStringResource(R.string.dialog_ok);
		}

		if (cancelButtonText == null) {
			cancelButtonText = AppUtils.getStringResource(R.string.dialog_cancel);
		}

		final AlertDialog.Builder builder = new AlertDialog.Builder(this.requireActivity());
		builder.setTitle(title);
		builder.setMessage(dialogMessage);
		// Index 0 makes the listener call onConfirm; index 1 reaches its default branch, which
		// cancels the dialog and then calls onCancel.
		builder.setPositiveButton(okButtonText, new AlertDialogClickListener(this, 0));
		builder.setNegativeButton(cancelButtonText, new AlertDialogClickListener(this, 1));

		return builder.create();
	}

	/// begin: subclass interface
	public abstract void onConfirm();

	public abstract void onCancel();
	/// end: subclass interface

	public static final int NO_VALUE = 0;
}
