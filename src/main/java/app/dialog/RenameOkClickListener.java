package app.dialog;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

public final class RenameOkClickListener implements DialogInterface.OnClickListener {
	public final RenameDialogFragment fragment;
	public final InputMethodManager inputManager;

	public RenameOkClickListener(final RenameDialogFragment fragment, final InputMethodManager inputManager) {
		this.fragment = fragment;
		this.inputManager = inputManager;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// nameEditText is bound in onCreateDialog before this listener is made, so it is set here; the name is
		// reported before the keyboard is hidden.
		fragment.onRename(fragment.nameEditText.getText().toString());
		inputManager.hideSoftInputFromWindow(fragment.nameEditText.getWindowToken(), 0);
	}
}
