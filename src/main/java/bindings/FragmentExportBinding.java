/*
 * Groups the export screen's views as final fields, set once in the constructor and never
 * reassigned: two chip groups with their caption texts, a radio group with three format buttons,
 * and the export button. getRoot returns the outer linear layout.
 */
package bindings;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.material.chip.ChipGroup;

/**
 * View binding of fragment_export; ExportFragment looks the views up and fills it.
 */
public final class FragmentExportBinding {
    public final LinearLayout root;
    public final ChipGroup alarmChips;
    public final Button exportButton;
    public final ChipGroup portfolioChips;
    public final RadioButton radioButtonCsv;
    public final RadioButton radioButtonJson;
    public final RadioButton radioButtonTsv;
    public final RadioGroup radioGroupFormat;
    public final TextView textViewAlarmChips;
    public final TextView textViewPortfolioChips;

    /**
     * Views are passed in field order, alphabetical after root, so callers must match it exactly;
     * swapping two arguments of the same type, such as the chip groups or radio buttons, still
     * compiles but wires the wrong views.
     */
    public FragmentExportBinding(LinearLayout root, ChipGroup alarmChips, Button exportButton, ChipGroup portfolioChips,
                                 RadioButton radioButtonCsv, RadioButton radioButtonJson, RadioButton radioButtonTsv,
                                 RadioGroup radioGroupFormat, TextView textViewAlarmChips, TextView textViewPortfolioChips) {
        this.root = root;
        this.alarmChips = alarmChips;
        this.exportButton = exportButton;
        this.portfolioChips = portfolioChips;
        this.radioButtonCsv = radioButtonCsv;
        this.radioButtonJson = radioButtonJson;
        this.radioButtonTsv = radioButtonTsv;
        this.radioGroupFormat = radioGroupFormat;
        this.textViewAlarmChips = textViewAlarmChips;
        this.textViewPortfolioChips = textViewPortfolioChips;
    }

    public LinearLayout getRoot() {
        return root;
    }
}
