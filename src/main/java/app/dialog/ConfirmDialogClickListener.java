/*
 * Routes a button tap in a ConfirmDialogFragment dialog to its callbacks. The branch depends on
 * the stored index, not on which.
 */
package app.dialog;

import android.content.DialogInterface;

public final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
	public final int buttonIndex;
	public final ConfirmDialogFragment fragment;

	public ConfirmDialogClickListener(final ConfirmDialogFragment fragment, final int buttonIndex) {
		this.buttonIndex = buttonIndex;
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		switch (this.buttonIndex) {
			case 0: { // confirmed
				fragment.onConfirm();
				break;
			}

			// Every index except 0 cancels the dialog and then calls onCancel.
			default: { // cancelled
				dialog.cancel();
				fragment.onCancel();
				break;
			}
		}
	}
}
