/*
 * Rebuilds parts of the import screen when one of three LiveData values changes, with the kind
 * given at construction choosing which. Kinds 0 and 1 replace the portfolio or alarm chip group
 * with one chip per parsed item, then refresh the import button. Each chip is checked when its
 * item is in the view model's matching pending list, and its CheckedChangeListener gets that same
 * list. Any other kind shows a summary of the parse result, in red when any item failed.
 */
package app.importer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import app.util2.AppUtils;

import com.google.android.material.chip.Chip;
import com.sybenia.cryptowidget.CryptoWidgetApplication;
import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.models.importexport.ImportExportAlarm;
import com.sybenia.cryptowidget.models.importexport.ImportExportGlobal;
import com.sybenia.cryptowidget.models.importexport.ImportExportPortfolio;

import alarm.ImageUtils;

import java.util.List;
import java.util.Locale;

public final class ImportExportObserver implements Observer {
    // 0: portfolios, 1: alarms, otherwise: import result
    public final int kind;
    public final ImportFragment fragment;

    public ImportExportObserver(ImportFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object any) {
        switch (kind) {
            case 0:
                List<ImportExportPortfolio> portfolios = (List<ImportExportPortfolio>) any;

                // Clearing first means each change rebuilds the group from scratch instead of
                // appending to the old chips.
                fragment.binding.portfolioChips.removeAllViews();

                // A null or empty list hides both the heading and the chip group.
                if (portfolios == null || portfolios.isEmpty()) {
                    fragment.binding.textViewPortfolioChips.setVisibility(View.GONE);
                    fragment.binding.portfolioChips.setVisibility(View.GONE);
                } else {
                    fragment.binding.textViewPortfolioChips.setVisibility(View.VISIBLE);
                    fragment.binding.portfolioChips.setVisibility(View.VISIBLE);

                    // Read once and handed to every chip's listener. Membership is tested with
                    // contains, which relies on equals.
                    List<ImportExportPortfolio> pending = (List<ImportExportPortfolio>) fragment.viewModel.pendingPortfolios.getValue();
                    for (ImportExportPortfolio p : portfolios) {
                        Chip chip = new Chip(fragment.requireContext(), null);
                        chip.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        // The check state is set before any listener is attached, so this initial
                        // value never reaches a listener.
                        chip.setChecked(pending.contains(p));
                        chip.setText(p.name);
                        // Kind 3 is passed for portfolio chips and kind 2 for alarm chips.
                        chip.setOnCheckedChangeListener(new CheckedChangeListener(fragment, pending, p, 3));
                        fragment.binding.portfolioChips.addView(chip);
                    }
                }
                // Called on both branches, so the button is re-evaluated even when the list
                // becomes empty.
                fragment.updateImportButton();
                break;

            case 1:
                List<ImportExportAlarm> alarms = (List<ImportExportAlarm>) any;

                fragment.binding.alarmChips.removeAllViews();

                if (alarms == null || alarms.isEmpty()) {
                    fragment.binding.textViewAlarmChips.setVisibility(View.GONE);
                    fragment.binding.alarmChips.setVisibility(View.GONE);
                } else {
                    fragment.binding.textViewAlarmChips.setVisibility(View.VISIBLE);
                    fragment.binding.alarmChips.setVisibility(View.VISIBLE);

                    List<ImportExportAlarm> pending = (List<ImportExportAlarm>) fragment.viewModel.pendingAlarms.getValue();
                    for (ImportExportAlarm a : alarms) {
                        Chip chip = new Chip(fragment.requireContext(), null);
                        chip.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        // Same rebuild as for portfolios, but chips show the alarm summary plus a
                        // coin icon.
                        chip.setChecked(pending.contains(a));
                        chip.setText(a.getSummary());
                        // Coins without a bundled icon resolve to coin_unknown. For those, a
                        // bitmap is drawn from the coin name and used as the chip icon instead.
                        int coinIconRes = ImageUtils.getCoinIconRes(a.coin);
                        if (coinIconRes == R.drawable.coin_unknown) {
                            String coin = a.coin;
                            Context appContext = CryptoWidgetApplication.appContext;
                            Bitmap coinBitmap = ImageUtils.createCoinBitmap(coin);
                            chip.setChipIcon(new BitmapDrawable(appContext.getResources(), coinBitmap));
                        } else {
                            chip.setChipIconResource(coinIconRes);
                        }
                        chip.setChipIconVisible(true);
                        chip.setOnCheckedChangeListener(new CheckedChangeListener(fragment, pending, a, 2));
                        fragment.binding.alarmChips.addView(chip);
                    }
                }
                fragment.updateImportButton();
                break;

            default:
                ImportExportGlobal result = (ImportExportGlobal) any;

                // A null result hides the summary line and skips the rest.
                if (result == null) {
                    fragment.binding.textViewReadDataSummary.setVisibility(View.GONE);
                    break;
                }

                // A single failed item colors the whole summary red. Otherwise it uses the
                // activity's primary text color.
                if (result.errorCount > 0) {
                    Context appContext = CryptoWidgetApplication.appContext;
                    fragment.binding.textViewReadDataSummary.setTextColor(ContextCompat.getColor(appContext, android.R.color.holo_red_dark));
                } else {
                    fragment.binding.textViewReadDataSummary.setTextColor(AppUtils.getPrimaryTextColor(fragment.requireActivity()));
                }
                Locale locale = Locale.getDefault();
                // Uses the default locale. With importCount 5 and errorCount 1 the text ends
                // "result: 5 items ok, 1 failed."
                String message = String.format(locale,
                        "Reading the data has finished, result: %1$d items ok, %2$d failed.",
                        Integer.valueOf(result.importCount), Integer.valueOf(result.errorCount));
                fragment.binding.textViewReadDataSummary.setText(message);
                fragment.binding.textViewReadDataSummary.setVisibility(View.VISIBLE);
                break;
        }
    }
}
