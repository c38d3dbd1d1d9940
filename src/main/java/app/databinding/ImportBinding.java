/*
 * Holds the import screen's views. These are a format group with CSV, JSON and TSV radio buttons,
 * a button that reads from the clipboard with a summary text, and alarm and portfolio chip groups
 * with their heading texts. The import button is held here too.
 */
package app.databinding;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.material.chip.ChipGroup;

/**
 * View binding of fragment_import; ImportFragment looks the views up and fills it.
 */
public final class ImportBinding {
    public final LinearLayout root;
    public final ChipGroup alarmChips;
    public final Button importButton;
    public final ChipGroup portfolioChips;
    public final RadioButton radioButtonCsv;
    public final RadioButton radioButtonJson;
    public final RadioButton radioButtonTsv;
    public final RadioGroup radioGroupFormat;
    public final Button readFromClipboardButton;
    public final TextView textViewAlarmChips;
    public final TextView textViewPortfolioChips;
    public final TextView textViewReadDataSummary;

    /**
     * Parameters follow the alphabetical field order after the root; several share a type (two
     * Buttons, three RadioButtons, two ChipGroups, three TextViews), so a swapped argument
     * compiles yet binds the wrong view.
     */
    public ImportBinding(LinearLayout root, ChipGroup alarmChips, Button importButton, ChipGroup portfolioChips,
                         RadioButton radioButtonCsv, RadioButton radioButtonJson, RadioButton radioButtonTsv,
                         RadioGroup radioGroupFormat, Button readFromClipboardButton, TextView textViewAlarmChips,
                         TextView textViewPortfolioChips, TextView textViewReadDataSummary) {
        this.root = root;
        this.alarmChips = alarmChips;
        this.importButton = importButton;
        this.portfolioChips = portfolioChips;
        this.radioButtonCsv = radioButtonCsv;
        this.radioButtonJson = radioButtonJson;
        this.radioButtonTsv = radioButtonTsv;
        this.radioGroupFormat = radioGroupFormat;
        this.readFromClipboardButton = readFromClipboardButton;
        this.textViewAlarmChips = textViewAlarmChips;
        this.textViewPortfolioChips = textViewPortfolioChips;
        this.textViewReadDataSummary = textViewReadDataSummary;
    }

    /**
     * Returns the outermost LinearLayout of the import screen.
     */
    public LinearLayout getRoot() {
        return root;
    }
}
