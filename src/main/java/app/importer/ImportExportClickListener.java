/*
 * Handles the import screen's buttons, with the kind fixed at construction. Kind 0 resets the
 * pending import state, reads the clipboard text and parses it on a new thread. Any other kind
 * starts saving the selection on a new thread.
 */
package app.importer;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.sybenia.cryptowidget.CryptoWidgetApplication;
import com.sybenia.cryptowidget.R;

import alarm.EntitlementManager;
import alarm.LocaleContext;

import java.util.List;
import java.util.concurrent.Executors;

import com.google.android.material.snackbar.Snackbar;

public final class ImportExportClickListener implements View.OnClickListener {
    // 0: read the clipboard, otherwise: save the import
    public final int kind;
    public final ImportFragment fragment;

    public ImportExportClickListener(ImportFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                // The four lists are cleared in place. The LiveData values are not replaced, so no
                // observer is notified here.
                ImportViewModel vm = fragment.viewModel;
                ((List) vm.pendingPortfolios.getValue()).clear();
                ((List) vm.pendingAlarms.getValue()).clear();
                ((List) vm.portfolios.getValue()).clear();
                ((List) vm.alarms.getValue()).clear();
                // Disabled while reading. The failure path below turns it back on.
                fragment.binding.importButton.setEnabled(false);

                String data;
                try {
                    ClipboardManager clipboard = (ClipboardManager) CryptoWidgetApplication.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = clipboard.getPrimaryClip();
                    // A missing clip, an empty clip or a null text throws inside this try, and the
                    // catch handles it.
                    ClipData.Item item = clipData.getItemAt(0);
                    data = item.getText().toString();
                } catch (Exception ex) {
                    fragment.binding.importButton.setEnabled(true);
                    Snackbar.make(fragment.requireView(), fragment.requireContext().getString(R.string.snackbar_problem_reading_from_clipboard), Snackbar.LENGTH_LONG).show();
                    break;
                }
                String format = (String) fragment.viewModel.format.getValue();
                if (format != null) {
                    // The fragment, format and raw clipboard text go to ImportDataRunnable, which
                    // runs off the click thread.
                    new Thread(
                            new ImportDataRunnable(fragment, format, data)).start();
                }
                break;

            default:
                LocaleContext tier = EntitlementManager.config;

                // Saving runs off the calling thread. Each click starts its own thread.
                new Thread(new ImportRunnable(fragment, 0)).start();
                break;
        }
    }
}
