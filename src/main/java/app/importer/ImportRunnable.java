package app.importer;

import android.widget.Button;

import com.sybenia.cryptowidget.R;

import app.widget.ErrorReporter;

import errors.ErrorRepository;

import com.google.android.material.snackbar.Snackbar;

/**
 * The existing comment on kind gives the mapping. Kind 0 is the only value that saves.
 */
public final class ImportRunnable implements Runnable {
    // 0: save the import, otherwise: re-enable the import button
    public final int kind;
    public final ImportFragment fragment;

    public ImportRunnable(ImportFragment fragment, int _kind) {
        this.kind = _kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                int initialIndex = ImportFragment.initialIndex;
                fragment.getClass();
                // The success message appears only after saveImported returns. Any exception is
                // reported with its message and shown as a generic error instead.
                try {
                    fragment.viewModel.saveImported();
                    Snackbar.make(fragment.requireView(), fragment.requireContext().getString(R.string.snackbar_the_import_succeeded), 0).show();
                } catch (Exception ex) {
                    ErrorRepository repo = ErrorReporter.errorRepository;
                    String msg = ex.getMessage();
                    ErrorReporter.reportError(msg, ex);
                    Snackbar.make(fragment.requireView(), fragment.requireContext().getString(R.string.snackbar_an_error_ocurred), 0).show();
                }
                break;

            case 1:
            case 2:
            // Values 1, 2 and any other all take this branch.
            default:
                ((Button) fragment.binding.importButton).setEnabled(true);
                break;
        }
    }
}
