/*
 * Keeps a shared selection list in step with a chip's checked state. Each instance is bound to one
 * item and one list; checking adds the item, unchecking removes it, and then the owning import or
 * export screen refreshes its action button. The kind number decides which fragment and item type
 * the casts expect: 0 is an export alarm, 1 an export portfolio, 2 an import alarm, and any other
 * value an import portfolio.
 */
package app.importer;

import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.sybenia.cryptowidget.models.entities.Alarm;
import com.sybenia.cryptowidget.models.entities.Portfolio;
import com.sybenia.cryptowidget.models.importexport.ImportExportAlarm;
import com.sybenia.cryptowidget.models.importexport.ImportExportPortfolio;

import java.util.List;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener
{
    public final int kind;
    public final Fragment fragment;
    /**
     * The same list object the owning fragment reads to enable its button; ChipListObserver passes
     * the view model's current selection list here, so edits made here change that list directly.
     */
    public final List selected;
    /**
     * Must match the type that kind selects, or the cast in onCheckedChanged throws
     * ClassCastException.
     */
    public final Object item;

    public CheckedChangeListener(final Fragment fragment, final List selected, final Object item, final int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.selected = selected;
        this.item = item;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
        switch (kind) {
            case 0: {
                final ExportFragment exportFragment = (ExportFragment)fragment;
                final Alarm alarm = (Alarm)item;
                if (isChecked) {
                    selected.add(alarm);
                }
                else {
                    // remove drops the first element equal to the item, so unchecking depends on
                    // the item's equals method.
                    selected.remove(alarm);
                }
                // The refresh runs after the list has changed, so the button's enabled state
                // reflects the new selection.
                exportFragment.updateExportButton();
                return;
            }
            case 1: {
                final ExportFragment exportFragment = (ExportFragment)fragment;
                final Portfolio portfolio = (Portfolio)item;
                if (isChecked) {
                    selected.add(portfolio);
                }
                else {
                    selected.remove(portfolio);
                }
                exportFragment.updateExportButton();
                return;
            }
            case 2: {
                final ImportFragment importFragment = (ImportFragment)fragment;
                final ImportExportAlarm importExportAlarm = (ImportExportAlarm)item;
                if (isChecked) {
                    selected.add(importExportAlarm);
                }
                else {
                    selected.remove(importExportAlarm);
                }
                importFragment.updateImportButton();
                return;
            }
            // Catches kind 3 and any other value not handled above.
            default: {
                final ImportFragment importFragment = (ImportFragment)fragment;
                final ImportExportPortfolio importExportPortfolio = (ImportExportPortfolio)item;
                if (isChecked) {
                    selected.add(importExportPortfolio);
                }
                else {
                    selected.remove(importExportPortfolio);
                }
                importFragment.updateImportButton();
                return;
            }
        }
    }
}
