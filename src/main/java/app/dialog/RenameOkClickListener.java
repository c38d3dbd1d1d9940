package app.dialog;

import android.content.DialogInterface;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

public final class RenameOkClickListener implements DialogInterface.OnClickListener {
	public final RenameDialogFragment fragment;
	public final InputMethodManager inputManager;

	public RenameOkClickListener(final RenameDialogFragment fragment, final InputMethodManager inputManager) {
		this.fragment = fragment;
		this.inputManager = inputManager;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int id) {
		// nameEditText is bound in c0 before this listener is made, so it is set here; the name is
		// reported before the keyboard is hidden.
		fragment.onRename(fragment.nameEditText.getText().toString());
		final IBinder windowToken = fragment.nameEditText.getWindowToken();
		inputManager.hideSoftInputFromWindow(windowToken, 0);
	}
}
