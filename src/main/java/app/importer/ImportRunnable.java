/*
 * Background task whose kind is fixed at construction. Kind 0 saves the imported selection through
 * the view model and reports success or failure in a snackbar. Every other kind re-enables the
 * fragment's import button.
 */
package app.importer;


import com.sybenia.cryptowidget.R;

import app.widget.ErrorReporter;

import com.google.android.material.snackbar.Snackbar;

public final class ImportRunnable implements Runnable {
    // 0: save the import, otherwise: re-enable the import button
    public final int kind;
    public final ImportFragment fragment;

    public ImportRunnable(ImportFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Any exception from saveImported is passed to ErrorReporter with its message. A
                // generic error snackbar is shown instead of the success one.
                try {
                    fragment.viewModel.saveImported();
                    Snackbar.make(fragment.requireView(), fragment.requireContext().getString(R.string.snackbar_the_import_succeeded), Snackbar.LENGTH_LONG).show();
                } catch (Exception ex) {
                    ErrorReporter.reportError(ex.getMessage(), ex);
                    Snackbar.make(fragment.requireView(), fragment.requireContext().getString(R.string.snackbar_an_error_ocurred), Snackbar.LENGTH_LONG).show();
                }
                break;

            case 1:
            case 2:
            default:
                // Kinds 1, 2 and any other value all take this branch.
                fragment.binding.importButton.setEnabled(true);
                break;
        }
    }
}
