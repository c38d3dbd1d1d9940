/*
 * Export screen. onCreateView inflates the layout and binds its ten required views. onViewCreated
 * then connects the view model's portfolio and alarm streams to ChipListObserver, the format radio
 * group to FormatRadioListener, and the export button to a click listener. The view model holds
 * the selection lists that the chips edit and that updateExportButton reads. binding is created in
 * onCreateView and viewModel in onViewCreated, so both exist before any observer or listener set
 * up there can run.
 */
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

public class ExportFragment extends Fragment
{
    public static final int DEFAULT_KIND;
    /**
     * Assigned in onCreateView; it is null before that and is used by the observers, listeners and
     * updateExportButton.
     */
    public FragmentExportBinding binding;
    /**
     * Scoped to this fragment through ViewModelProvider(this), so it survives configuration
     * changes of this screen.
     */
    public ExportViewModel viewModel;

    static {
        DEFAULT_KIND = 0;
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle savedInstanceState) {
        final View view = layoutInflater.inflate(R.layout.fragment_export, viewGroup, false);
        // id always holds the view about to be looked up, so when a lookup fails the exception
        // names the first missing view; for example, a layout without exportButton leaves id at
        // R.id.exportButton.
        int id = R.id.alarmChips;
        final ChipGroup alarmChips = ViewBindings.findChildViewById(view, R.id.alarmChips);
        if (alarmChips != null) {
            id = R.id.exportButton;
            final Button exportButton = ViewBindings.findChildViewById(view, R.id.exportButton);
            if (exportButton != null) {
                id = R.id.portfolioChips;
                final ChipGroup portfolioChips = ViewBindings.findChildViewById(view, R.id.portfolioChips);
                if (portfolioChips != null) {
                    id = R.id.radio_button_csv;
                    final RadioButton radioButtonCsv = ViewBindings.findChildViewById(view, R.id.radio_button_csv);
                    if (radioButtonCsv != null) {
                        id = R.id.radio_button_json;
                        final RadioButton radioButtonJson = ViewBindings.findChildViewById(view, R.id.radio_button_json);
                        if (radioButtonJson != null) {
                            id = R.id.radio_button_tsv;
                            final RadioButton radioButtonTsv = ViewBindings.findChildViewById(view, R.id.radio_button_tsv);
                            if (radioButtonTsv != null) {
                                id = R.id.radioGroupFormat;
                                final RadioGroup radioGroupFormat = ViewBindings.findChildViewById(view, R.id.radioGroupFormat);
                                if (radioGroupFormat != null) {
                                    id = R.id.textViewAlarmChips;
                                    final TextView textViewAlarmChips = ViewBindings.findChildViewById(view, R.id.textViewAlarmChips);
                                    if (textViewAlarmChips != null) {
                                        id = R.id.textViewPortfolioChips;
                                        final TextView textViewPortfolioChips = ViewBindings.findChildViewById(view, R.id.textViewPortfolioChips);
                                        if (textViewPortfolioChips != null) {
                                            // The layout's root must be a LinearLayout; any other
                                            // root makes this cast throw.
                                            final LinearLayout root = (LinearLayout)view;
                                            this.binding = new FragmentExportBinding(root, alarmChips, exportButton, portfolioChips, radioButtonCsv, radioButtonJson, radioButtonTsv, radioGroupFormat, textViewAlarmChips, textViewPortfolioChips);
                                            return root;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the nested lookups returned null; getResourceName turns the id
        // into its full resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        final MainViewModel mainViewModel = new ViewModelProvider(this.requireActivity()).get(MainViewModel.class);
        this.viewModel = new ViewModelProvider(this).get(ExportViewModel.class);
        // Observing with the view's lifecycle owner stops delivery when the view is destroyed and
        // avoids duplicate observers when it is recreated; kind 0 builds portfolio chips and kind
        // 1 alarm chips.
        this.viewModel.portfolioItemsFlow.observe(this.getViewLifecycleOwner(), new ChipListObserver(this, 0));
        this.viewModel.alarmsFlow.observe(this.getViewLifecycleOwner(), new ChipListObserver(this, 1));
        // Kind 0 sends the chosen format to this fragment's view model.
        this.binding.radioGroupFormat.setOnCheckedChangeListener(new FormatRadioListener(0, this));
        this.binding.exportButton.setOnClickListener(new ExportClickListener(6, this));
        // Runs only on a fresh start; after a restore the radio group keeps its saved checked
        // state. For a format value of "json", the resource name "radio_button_json" resolves to
        // R.id.radio_button_json, and checking it also fires FormatRadioListener.
        if (savedInstanceState == null) {
            final int identifier = this.requireContext().getResources().getIdentifier("radio_button_" + (String)this.viewModel.format.getValue(), "id", this.requireContext().getPackageName());
            this.binding.radioGroupFormat.check(identifier);
        }
    }

    /**
     * Enabled when at least one portfolio or one alarm is selected; for example, no portfolios and
     * one alarm gives true. Both selection lists must be non-null here.
     */
    public final void updateExportButton() {
        this.binding.exportButton.setEnabled(!((List)this.viewModel.portfolios.getValue()).isEmpty() || !((List)this.viewModel.alarms.getValue()).isEmpty());
    }
}
