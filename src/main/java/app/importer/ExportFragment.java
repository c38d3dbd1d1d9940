package app.importer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBindings;

import actions.ExportClickListener;

import app.main.MainViewModel;

import bindings.FragmentExportBinding;

import com.google.android.material.chip.ChipGroup;
import com.sybenia.cryptowidget.R;

import java.util.List;

/**
 * Lets the user choose portfolios, alarms and a file format to export.
 */
public class ExportFragment extends Fragment
{
    public static final int DEFAULT_KIND;
    public FragmentExportBinding binding;
    public ExportViewModel viewModel;

    static {
        DEFAULT_KIND = 0;
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle savedInstanceState) {
        final View inflate = layoutInflater.inflate(R.layout.fragment_export, viewGroup, false);
        int id = R.id.alarmChips;
        final ChipGroup chipGroup = (ChipGroup)ViewBindings.findChildViewById(inflate, R.id.alarmChips);
        if (chipGroup != null) {
            id = R.id.exportButton;
            final Button button = (Button)ViewBindings.findChildViewById(inflate, R.id.exportButton);
            if (button != null) {
                id = R.id.portfolioChips;
                final ChipGroup chipGroup2 = (ChipGroup)ViewBindings.findChildViewById(inflate, R.id.portfolioChips);
                if (chipGroup2 != null) {
                    id = R.id.radio_button_csv;
                    final RadioButton radioButton = (RadioButton)ViewBindings.findChildViewById(inflate, R.id.radio_button_csv);
                    if (radioButton != null) {
                        id = R.id.radio_button_json;
                        final RadioButton radioButton2 = (RadioButton)ViewBindings.findChildViewById(inflate, R.id.radio_button_json);
                        if (radioButton2 != null) {
                            id = R.id.radio_button_tsv;
                            final RadioButton radioButton3 = (RadioButton)ViewBindings.findChildViewById(inflate, R.id.radio_button_tsv);
                            if (radioButton3 != null) {
                                id = R.id.radioGroupFormat;
                                final RadioGroup radioGroup = (RadioGroup)ViewBindings.findChildViewById(inflate, R.id.radioGroupFormat);
                                if (radioGroup != null) {
                                    id = R.id.textViewAlarmChips;
                                    final TextView textView = (TextView)ViewBindings.findChildViewById(inflate, R.id.textViewAlarmChips);
                                    if (textView != null) {
                                        id = R.id.textViewPortfolioChips;
                                        final TextView textView2 = (TextView)ViewBindings.findChildViewById(inflate, R.id.textViewPortfolioChips);
                                        if (textView2 != null) {
                                            final LinearLayout linearLayout = (LinearLayout)inflate;
                                            this.binding = new FragmentExportBinding(linearLayout, chipGroup, button, chipGroup2, radioButton, radioButton2, radioButton3, radioGroup, textView, textView2);
                                            return linearLayout;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(id)));
    }

    @Override
    public final void onViewCreated(final View view, final Bundle bundle) {
        final MainViewModel mainViewModel = (MainViewModel)new ViewModelProvider(this.requireActivity()).get(MainViewModel.class);
        this.viewModel = (ExportViewModel)new ViewModelProvider(this).get(ExportViewModel.class);
        // Kind 0 fills the portfolio chips and kind 1 the alarm chips.
        this.viewModel.portfolioItemsFlow.observe(this.getViewLifecycleOwner(), new ChipListObserver(this, 0));
        this.viewModel.alarmsFlow.observe(this.getViewLifecycleOwner(), new ChipListObserver(this, 1));
        ((RadioGroup)this.binding.radioGroupFormat).setOnCheckedChangeListener(new FormatRadioListener(0, this));
        ((Button)this.binding.exportButton).setOnClickListener(new ExportClickListener(6, this));
        // The initial check is made only on first creation; after a restore the RadioGroup keeps
        // its own checked state. The listener is already attached, so this check writes the format
        // back.
        if (bundle == null) {
            // Format "csv" gives "radio_button_csv". A format with no matching id gives 0.
            final int identifier = this.requireContext().getResources().getIdentifier("radio_button_" + (String)this.viewModel.format.getValue(), "id", this.requireContext().getPackageName());
            ((RadioGroup)this.binding.radioGroupFormat).check(identifier);
        }
    }

    /**
     * Enabled while at least one portfolio or alarm is selected. Both lists must be non-null here.
     */
    public final void updateExportButton() {
        ((Button)this.binding.exportButton).setEnabled(!((List)this.viewModel.portfolios.getValue()).isEmpty() || !((List)this.viewModel.alarms.getValue()).isEmpty());
    }
}
