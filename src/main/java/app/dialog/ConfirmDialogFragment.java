/*
 * Shows a Material yes/no dialog whose title and message come from the TITLE and MESSAGE
 * arguments. The button labels always come from string resources. Taps reach the abstract
 * onConfirm and onCancel through ConfirmDialogClickListener, using index 0 for yes and index 1 for
 * no. Subclasses implement only the two callbacks.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.sybenia.cryptowidget.R;

import app.util2.AppUtils;

public abstract class ConfirmDialogFragment extends DialogFragment {

  /// begin: subclass interface
  public abstract void onConfirm();

  public abstract void onCancel();
  /// end: subclass interface

  // Builds the yes/no dialog from the arguments; null without arguments or context
  @Override
  public final Dialog onCreateDialog(final Bundle savedInstanceState) {
    final Bundle bundle = getArguments();

    if (bundle != null && getContext() != null) {
      final String title = bundle.getString("TITLE");
      final String message = bundle.getString("MESSAGE");

      final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
      builder.setTitle(title);
      builder.setMessage(message);
      // The yes button uses index 0, which calls onConfirm; the no button uses index 1, which
      // cancels the dialog and then calls onCancel.
      builder.setPositiveButton(AppUtils.getStringResource(R.string.dialog_yes), new ConfirmDialogClickListener(this, 0));
      builder.setNegativeButton(AppUtils.getStringResource(R.string.dialog_no), new ConfirmDialogClickListener(this, 1));

      return builder.create();
    }

    return null;
  }

  public static final int NO_VALUE = 0;
}
