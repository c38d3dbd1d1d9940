/*
 * Rebuilds the export screen's chip groups each time an observed list changes. For each emission
 * it clears the group and creates one chip per item. A chip starts checked when its item is
 * already in the fragment's selection list, and it gets a CheckedChangeListener that edits that
 * same list. Kind 0 builds portfolio chips; any other kind builds alarm chips, which also hide
 * their label and group when there are no alarms and show a coin icon.
 */
package app.importer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.google.android.material.chip.Chip;
import com.sybenia.cryptowidget.CryptoWidgetApplication;
import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.models.entities.Alarm;
import com.sybenia.cryptowidget.models.entities.Portfolio;

import alarm.ImageUtils;

import java.util.List;

public final class ChipListObserver implements Observer
{
    public final int kind;
    public final ExportFragment fragment;

    public ChipListObserver(final ExportFragment fragment, final int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(final Object o) {
        switch (kind) {
            case 0: {
                final List portfolios = (List)o;
                // Clearing first means a repeated emission replaces the chips rather than
                // appending duplicates; the old chips' listeners go away with them.
                fragment.binding.portfolioChips.removeAllViews();
                // The view model's current selection is read on every emission, so chips rebuilt
                // after a change keep the user's earlier choices; contains compares items with
                // equals.
                final List selectedPortfolios = (List)fragment.viewModel.portfolios.getValue();
                for (final Portfolio portfolio : (List<Portfolio>)portfolios) {
                    final Chip chip = new Chip(fragment.requireContext(), null);
                    final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    chip.setLayoutParams(layoutParams);
                    // The checked state is set before the listener is attached, so restoring it
                    // does not fire the listener and add the item to the selection a second time.
                    chip.setChecked(selectedPortfolios.contains(portfolio));
                    chip.setText(portfolio.getName());
                    // Kind 1 tells the listener to cast to ExportFragment and Portfolio and to
                    // edit selectedPortfolios.
                    chip.setOnCheckedChangeListener(new CheckedChangeListener(fragment, selectedPortfolios, portfolio, 1));
                    fragment.binding.portfolioChips.addView(chip);
                }
                return;
            }
            default: {
                final List alarms = (List)o;
                fragment.binding.alarmChips.removeAllViews();
                // A null or empty list hides both the label and the group; otherwise both are shown
                // again.
                if (alarms == null || alarms.isEmpty()) {
                    fragment.binding.textViewAlarmChips.setVisibility(View.GONE);
                    fragment.binding.alarmChips.setVisibility(View.GONE);
                    return;
                }
                fragment.binding.textViewAlarmChips.setVisibility(View.VISIBLE);
                fragment.binding.alarmChips.setVisibility(View.VISIBLE);
                final List selectedAlarms = (List)fragment.viewModel.alarms.getValue();
                for (final Alarm alarm : (List<Alarm>)alarms) {
                    final Chip chip = new Chip(fragment.requireContext(), null);
                    final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    chip.setLayoutParams(layoutParams);
                    // As with portfolios, the checked state is set before the listener exists, so
                    // restoring it does not change selectedAlarms.
                    chip.setChecked(selectedAlarms.contains(alarm));
                    chip.setText(alarm.getSummary());
                    // If the lookup gives the coin_unknown drawable, the coin has no bundled icon
                    // and a bitmap is generated from the coin string instead.
                    final int coinIconRes = ImageUtils.getCoinIconRes(alarm.getCoin());
                    if (coinIconRes != R.drawable.coin_unknown) {
                        chip.setChipIconResource(coinIconRes);
                    }
                    else {
                        final String coin = alarm.getCoin();
                        // The application context's resources give the BitmapDrawable its density,
                        // so the generated bitmap is scaled like the bundled icons.
                        final Context appContext = CryptoWidgetApplication.appContext;
                        final Bitmap bitmap = ImageUtils.createCoinBitmap(coin);
                        chip.setChipIcon(new BitmapDrawable(appContext.getResources(), bitmap));
                    }
                    // The icon is shown explicitly because a plain Chip built in code may not
                    // display its chip icon.
                    chip.setChipIconVisible(true);
                    chip.setOnCheckedChangeListener(new CheckedChangeListener(fragment, selectedAlarms, alarm, 0));
                    fragment.binding.alarmChips.addView(chip);
                }
                return;
            }
        }
    }
}
