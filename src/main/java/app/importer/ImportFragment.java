/*
 * Builds portfolios and alarms from pasted text and passes them to ImportViewModel's LiveData.
 * Tab-separated text is split line by line, other text goes through Commons CSV, and JSON goes
 * through Gson and then normalizeImport. In the text paths, parseRow reads each row's first field
 * and hands the row to parsePortfolio, parsePortfolioItem or parseAlarm. Each of these returns
 * false instead of throwing. onCreateView must fill binding before onViewCreated wires listeners
 * and observers to it. updateImportButton reads the view model's pending lists to decide whether
 * the import button is enabled.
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

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.enums.AlarmType;
import com.sybenia.cryptowidget.models.importexport.ImportExportAlarm;
import com.sybenia.cryptowidget.models.importexport.ImportExportGlobal;
import com.sybenia.cryptowidget.models.importexport.ImportExportPortfolio;
import com.sybenia.cryptowidget.models.importexport.ImportExportPortfolioItem;


import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

import app.databinding.ImportBinding;

import app.main.MainViewModel;

import app.util2.AppUtils;

import app.widget.ErrorReporter;

public class ImportFragment extends Fragment {

    public static final int initialIndex = 0;
    /**
     * Set only in onCreateView, so it is null until the view is inflated.
     */
    public ImportBinding binding;
    /**
     * Scoped to this fragment and assigned in onViewCreated; importData, importJson and
     * updateImportButton all dereference it.
     */
    public ImportViewModel viewModel;


    /**
     * Expects at least twelve columns: type, coin, exchange, market, price, alarm type, currency,
     * notes, three flags and the update interval. A shorter row throws
     * ArrayIndexOutOfBoundsException, which the catch turns into false.
     */
    public static boolean parseAlarm(ImportExportGlobal global, String[] data) {
        try {

            ImportExportAlarm importExportAlarm = new ImportExportAlarm();
            importExportAlarm.coin = AppUtils.getCoinSymbol(data[1].toUpperCase());
            importExportAlarm.exchange = AppUtils.getExchangeName(data[2]);
            importExportAlarm.marketName = AppUtils.getMarketName(importExportAlarm.exchange, data[3]);
            // The sign is dropped, so a price of "-250.5" is stored as 250.5.
            importExportAlarm.alarmPrice = new BigDecimal(data[4]).abs();
            // valueOf is case-sensitive and throws IllegalArgumentException for any name that is
            // not an exact constant, which fails the whole row.
            importExportAlarm.alarmType = AlarmType.valueOf(data[5]);
            importExportAlarm.currency = AppUtils.findKnownCurrency(data[6]);
            importExportAlarm.notes = data[7];
            // parseBoolean gives true only for "true" in any letter case, so "yes" or "1" becomes
            // false.
            importExportAlarm.isEnabled = Boolean.parseBoolean(data[8]);
            importExportAlarm.useFlash = Boolean.parseBoolean(data[9]);
            importExportAlarm.useVibration = Boolean.parseBoolean(data[10]);
            importExportAlarm.marketUpdateInterval = Integer.parseInt(data[11]);

            // The alarm is added only after every field has parsed, so a failing row leaves
            // nothing behind in global.
            global.alarms.add(importExportAlarm);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns false, so the row counts as an error, for an unknown type and for anything thrown
     * while reading the first field.
     */
    public static boolean parseRow(ImportExportGlobal global, String[] dataRow) {

        try {
            // Lower-casing lets "Portfolio", "PORTFOLIO" and "portfolio" all match the same case.
            String type = dataRow[0].toLowerCase();

            switch (type) {
                case "portfolio":
                    return parsePortfolio(global, dataRow);
                case "portfolioitem":
                    return parsePortfolioItem(global, dataRow);
                case "alarm":
                    return parseAlarm(global, dataRow);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Columns are type, id, name, currency and update interval. The id is the value that portfolio
     * item rows refer to in their second column.
     */
    public static boolean parsePortfolio(ImportExportGlobal global, String[] data) {

        try {

            ImportExportPortfolio importExportPortfolio = new ImportExportPortfolio();

            importExportPortfolio.id = Integer.parseInt(data[1]);
            importExportPortfolio.name = data[2];
            importExportPortfolio.currency = AppUtils.findKnownCurrency(data[3]);
            importExportPortfolio.portfolioUpdateInterval = Integer.parseInt(data[4]);

            global.portfolios.add(importExportPortfolio);

            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Needs seven columns: type, parent portfolio id, coin, exchange, market, amount and paid.
     * Unlike parseAlarm, the market name is upper-cased before lookup.
     */
    public static boolean parsePortfolioItem(ImportExportGlobal global, String[] data) {

        try {

            ImportExportPortfolioItem importExportPortfolioItem = new ImportExportPortfolioItem();

            importExportPortfolioItem.coin = AppUtils.getCoinSymbol(data[2].toUpperCase());
            importExportPortfolioItem.exchange = AppUtils.getExchangeName(data[3]);
            importExportPortfolioItem.marketName = AppUtils.getMarketName(importExportPortfolioItem.exchange,
                    data[4].toUpperCase());
            importExportPortfolioItem.amount = new BigDecimal(data[5]).abs();
            importExportPortfolioItem.paid = new BigDecimal(data[6]).abs();

            // The parent id is parsed last, so a non-numeric id fails the row only after every
            // item value has parsed.
            global.addPortfolioItem(importExportPortfolioItem,
                    Integer.parseInt(data[1]));

            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Re-runs the AppUtils lookups on values that Gson loaded as raw strings. Failures are
     * collected in lists and removed after each loop, because removing from a list inside a
     * for-each would throw ConcurrentModificationException. Each surviving item and portfolio adds
     * one to importCount. For example, a portfolio with three items, one of which fails, adds 3 to
     * importCount and 1 to errorCount.
     */
    public static void normalizeImport(ImportExportGlobal model) {

        List<ImportExportPortfolio> failedPortfolios = new ArrayList<>();

        for (ImportExportPortfolio p : model.portfolios) {
            try {
                // If the currency lookup throws, the outer catch drops the whole portfolio and its
                // items are never counted.
                p.currency = AppUtils.findKnownCurrency(p.currency);

                List<ImportExportPortfolioItem> failedPortfolioItems = new ArrayList<>();
                for (ImportExportPortfolioItem pi : p.portfolioItems) {
                    try {
                        pi.coin = AppUtils.getCoinSymbol(pi.coin);
                        pi.exchange = AppUtils.getExchangeName(pi.exchange);
                        pi.marketName = AppUtils.getMarketName(pi.exchange, pi.marketName);

                        model.importCount++;
                    } catch (Exception exc) {
                        failedPortfolioItems.add(pi);
                        model.errorCount++;
                    }
                }

                // Removal happens after the item loop, so the portfolio itself still counts as
                // imported even when some of its items failed.
                p.portfolioItems.removeAll(failedPortfolioItems);

                model.importCount++;
            } catch (Exception exc) {
                failedPortfolios.add(p);
                model.errorCount++;
            }
        }

        model.portfolios.removeAll(failedPortfolios);

        List<ImportExportAlarm> failedAlarms = new ArrayList<>();

        for (ImportExportAlarm a : model.alarms) {
            try {
                a.coin = AppUtils.getCoinSymbol(a.coin);
                a.exchange = AppUtils.getExchangeName(a.exchange);
                a.marketName = AppUtils.getMarketName(a.exchange, a.marketName);
                a.currency = AppUtils.findKnownCurrency(a.currency);

                model.importCount++;
            } catch (Exception exc) {
                failedAlarms.add(a);
                model.errorCount++;
            }
        }

        model.alarms.removeAll(failedAlarms);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_import, container, false);

        // Each lookup reassigns id, so when the chain stops, id holds the id of the first missing
        // view for the exception message.
        int id = R.id.alarmChips;
        ChipGroup alarmChips = ViewBindings.findChildViewById(view, id);
        if (alarmChips != null) {
            id = R.id.importButton;
            Button importButton = ViewBindings.findChildViewById(view, id);
            if (importButton != null) {
                id = R.id.portfolioChips;
                ChipGroup portfolioChips = ViewBindings.findChildViewById(view, id);
                if (portfolioChips != null) {
                    id = R.id.radio_button_csv;
                    RadioButton radioButtonCsv = ViewBindings.findChildViewById(view, id);
                    if (radioButtonCsv != null) {
                        id = R.id.radio_button_json;
                        RadioButton radioButtonJson = ViewBindings.findChildViewById(view, id);
                        if (radioButtonJson != null) {
                            id = R.id.radio_button_tsv;
                            RadioButton radioButtonTsv = ViewBindings.findChildViewById(view, id);
                            if (radioButtonTsv != null) {
                                id = R.id.radioGroupFormat;
                                RadioGroup radioGroupFormat = ViewBindings.findChildViewById(view, id);
                                if (radioGroupFormat != null) {
                                    id = R.id.readFromClipboardButton;
                                    Button readFromClipboardButton = ViewBindings.findChildViewById(view, id);
                                    if (readFromClipboardButton != null) {
                                        id = R.id.textViewAlarmChips;
                                        TextView textViewAlarmChips = ViewBindings.findChildViewById(view, id);
                                        if (textViewAlarmChips != null) {
                                            id = R.id.textViewPortfolioChips;
                                            TextView textViewPortfolioChips = ViewBindings.findChildViewById(view, id);
                                            if (textViewPortfolioChips != null) {
                                                id = R.id.textViewReadDataSummary;
                                                TextView textViewReadDataSummary = ViewBindings.findChildViewById(view, id);
                                                if (textViewReadDataSummary != null) {
                                                    // The layout's root must be a LinearLayout,
                                                    // otherwise this cast throws ClassCastException.
                                                    this.binding = new ImportBinding((LinearLayout) view, alarmChips, importButton, portfolioChips, radioButtonCsv, radioButtonJson, radioButtonTsv, radioGroupFormat, readFromClipboardButton, textViewAlarmChips, textViewPortfolioChips, textViewReadDataSummary);
                                                    return this.binding.root;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        // Obtains the activity's view model; the instance itself is not used here.
        MainViewModel mainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        // A provider keyed on this fragment keeps the same instance across configuration changes
        // of the fragment.
        viewModel = new ViewModelProvider(this).get(ImportViewModel.class);

        // Observers are bound to the view lifecycle, so they are removed when the view is
        // destroyed, even though the fragment may remain.
        viewModel.portfolios.observe(getViewLifecycleOwner(), new ImportExportObserver(this, 0));
        viewModel.alarms.observe(getViewLifecycleOwner(), new ImportExportObserver(this, 1));
        viewModel.importResult.observe(getViewLifecycleOwner(), new ImportExportObserver(this, 2));

        binding.radioGroupFormat.setOnCheckedChangeListener(new FormatRadioListener(1, this));
        binding.readFromClipboardButton.setOnClickListener(new ImportExportClickListener(this, 0));
        binding.importButton.setOnClickListener(new ImportExportClickListener(this, 1));

        // Only on first creation is the radio button chosen from the stored format value.
        if (savedInstanceState == null) {
            // Builds a resource name from the format, e.g. "json" gives radio_button_json.
            // getIdentifier returns 0 when no such id exists.
            int id = requireContext().getResources()
                    .getIdentifier("radio_button_" + (String) viewModel.format.getValue(), "id", requireContext().getPackageName());
            binding.radioGroupFormat.check(id);
        }
    }

    /**
     * Every separator other than a tab goes through CSVParser with the standard dialect. Counts
     * reflect rows, not the nested items that normalizeImport would tally.
     */
    public final void importData(String data, String sep) {

        ImportExportGlobal model = new ImportExportGlobal();

        int dataRows = 0;
        int errors = 0;

        // The tab path uses plain String.split, so quoting is not honoured and a tab inside a
        // value splits it.
        if (sep.equals("\t")) {
            try (Scanner scanner = new Scanner(data)) {
                while (scanner.hasNextLine()) {

                    // trim also strips tabs at the ends of the line, and split drops trailing
                    // empty strings, so empty leading or trailing columns disappear and the column
                    // positions shift.
                    String[] line = scanner.nextLine().trim().split(sep);

                    // Lines with four or fewer fields, such as blank lines, are skipped without
                    // counting as errors.
                    if (line.length > 4) {
                        if (!parseRow(model, line)) {
                            errors++;
                        } else {
                            dataRows++;
                        }
                    }
                }
            }
        } else {
            // The sep argument is not passed to the parser, so fields are split on commas with
            // double-quote quoting.
            try (StringReader reader = new StringReader(data);
                 CSVParser parser = CSVFormat.DEFAULT.parse(reader)) {

                // The list is reused and cleared for each record, then copied into an array for
                // parseRow.
                List<String> list = new ArrayList<>();
                // Walks through the records read by the parser.
                java.util.Iterator<CSVRecord> rows = parser.iterator();
                while (rows.hasNext()) {
                    CSVRecord record = rows.next();
                    // Uses the same more-than-four-fields threshold as the tab path, so short
                    // records are skipped without counting as errors.
                    if (record.size() > 4) {

                        list.clear();
                        for (int i = 0; i < record.size(); i++) {
                            list.add(record.get(i));
                        }

                        if (!parseRow(model, list.toArray(new String[0]))) {
                            errors++;
                        } else {
                            dataRows++;
                        }

                    }
                }
            } catch (IOException ex) {
                // Rows parsed before the IOException stay in model and are still posted below.
                ErrorReporter.reportError(ex.getMessage(), ex);
            }
        }

        // These assignments replace any counts held on model; for example, two portfolio rows and
        // five item rows give an importCount of 7.
        model.importCount = dataRows;
        model.errorCount = errors;

        // postValue queues the update for the main thread, so importData can be called from a
        // background thread.
        viewModel.portfolios.postValue(model.portfolios);
        viewModel.alarms.postValue(model.alarms);
        viewModel.importResult.postValue(model);
    }

    public final void importJson(String data) {

        ImportExportGlobal model;

        try {
            Gson converter = new Gson();

            // Gson throws on malformed JSON, and the catch below handles that.
            model = converter.fromJson(data, ImportExportGlobal.class);

            normalizeImport(model);

        } catch (Exception ex) {
            // On any parse or normalize failure nothing is posted, so the LiveData keep their
            // previous values. requireView throws if the view is gone.
            Snackbar.make(requireView(),
                    requireContext().getString(R.string.snackbar_problem_parsing_clipboard),
                    Snackbar.LENGTH_LONG).show();

            return;
        }

        viewModel.portfolios.postValue(model.portfolios);
        viewModel.alarms.postValue(model.alarms);
        viewModel.importResult.postValue(model);
    }

    public final void updateImportButton() {
        // The pending lists start as empty lists in ImportViewModel, so getValue is non-null
        // unless something later sets null.
        boolean anySelected =
                !((List) viewModel.pendingPortfolios.getValue()).isEmpty() ||
                        !((List) viewModel.pendingAlarms.getValue()).isEmpty();

        binding.importButton.setEnabled(anySelected);
    }
}
