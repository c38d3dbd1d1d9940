/*
 * Cancels the dialog on any button tap and calls back nothing; RenameDialogFragment uses it for
 * its negative button.
 */
package app.dialog;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.cancel();
	}
}
