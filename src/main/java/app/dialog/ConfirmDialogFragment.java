package app.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.p_2;

import com.sybenia.cryptowidget.R;

import app.util2.AppUtils;

/**
 * Base for yes/no dialogs; subclasses get the outcome through onConfirm or onCancel.
 */
public abstract class ConfirmDialogFragment extends p_2 {

  /// begin: subclass interface
  public abstract void onConfirm();

  public abstract void onCancel();
  /// end: subclass interface

  // Builds the yes/no dialog from the arguments; null without arguments or context
  @Override
  public final Dialog c0(final Bundle savedInstanceState) {
    final Bundle bundle = k;

    if (bundle != null && o() != null) {
      final String title = bundle.getString("TITLE");
      final String message = bundle.getString("MESSAGE");

      final e4.b_2 builder = new e4.b_2(m());
      builder.o(title);
      builder.l(message);
      // Index 0 marks yes; the listener treats any other index, here 1, as cancel.
      builder.n(AppUtils.getStringResource(R.string.dialog_yes), new ConfirmDialogClickListener(this, 0));
      builder.m(AppUtils.getStringResource(R.string.dialog_no), new ConfirmDialogClickListener(this, 1));

      return builder.b();
    }

    return null;
  }

  public static final int NO_VALUE = 0;
}
