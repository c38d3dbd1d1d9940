package app.databinding;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.material.chip.ChipGroup;

/**
 * View binding of fragment_import; ImportFragment looks the views up and fills it. alarmLabel,
 * portfolioLabel and resultText are textViewAlarmChips, textViewPortfolioChips and
 * textViewReadDataSummary.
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
    public final TextView alarmLabel;
    public final TextView portfolioLabel;
    public final TextView resultText;

    public ImportBinding(LinearLayout root, ChipGroup alarmChips, Button importButton, ChipGroup portfolioChips,
                         RadioButton radioButtonCsv, RadioButton radioButtonJson, RadioButton radioButtonTsv,
                         RadioGroup radioGroupFormat, Button readFromClipboardButton, TextView alarmLabel,
                         TextView portfolioLabel, TextView resultText) {
        this.root = root;
        this.alarmChips = alarmChips;
        this.importButton = importButton;
        this.portfolioChips = portfolioChips;
        this.radioButtonCsv = radioButtonCsv;
        this.radioButtonJson = radioButtonJson;
        this.radioButtonTsv = radioButtonTsv;
        this.radioGroupFormat = radioGroupFormat;
        this.readFromClipboardButton = readFromClipboardButton;
        this.alarmLabel = alarmLabel;
        this.portfolioLabel = portfolioLabel;
        this.resultText = resultText;
    }

    public LinearLayout getRoot() {
        return root;
    }
}
