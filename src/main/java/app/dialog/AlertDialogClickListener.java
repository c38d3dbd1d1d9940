/*
 * Routes a button tap in an AlertConfirmDialogFragment dialog to one of its callbacks. The branch
 * is chosen by the index fixed at construction, and the which argument is ignored.
 */
package app.dialog;

import android.content.DialogInterface;

public final class AlertDialogClickListener implements DialogInterface.OnClickListener {
	public final int buttonIndex;
	public final AlertConfirmDialogFragment fragment;

	public AlertDialogClickListener(final AlertConfirmDialogFragment fragment, final int buttonIndex) {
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

			// Any index other than 0 counts as cancel; the dialog is cancelled first, then
			// onCancel runs.
			default: { // cancelled
				dialog.cancel();
				fragment.onCancel();
				break;
			}
		}
	}
}
