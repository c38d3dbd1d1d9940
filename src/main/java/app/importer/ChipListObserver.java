package app.importer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.sybenia.cryptowidget.CryptoWidgetApplication;
import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.models.entities.Alarm;
import com.sybenia.cryptowidget.models.entities.Portfolio;

import alarm.ImageUtils;

import java.util.List;

/**
 * Kind 0 rebuilds the portfolio chips; any other kind rebuilds the alarm chips.
 */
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
        final int kind = this.kind;
        final ExportFragment fragment = this.fragment;
        switch (kind) {
            case 0: {
                final List list = (List)o;
                ((ChipGroup)fragment.binding.portfolioChips).removeAllViews();
                // The current selection list. It is passed to every chip listener, which mutates
                // it in place.
                final List list2 = (List)fragment.viewModel.portfolios.getValue();
                for (final Portfolio portfolio : (List<Portfolio>)list) {
                    final Chip chip = new Chip(fragment.requireContext(), null);
                    // -2 is WRAP_CONTENT for both width and height.
                    final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-2, -2);
                    chip.setLayoutParams(layoutParams);
                    // The checked state is set before the listener is attached, so the initial
                    // state does not add to the selection. Membership uses equals.
                    chip.setChecked(list2.contains(portfolio));
                    chip.setText(portfolio.getName());
                    chip.setOnCheckedChangeListener(new CheckedChangeListener(fragment, list2, portfolio, 1));
                    ((ChipGroup)fragment.binding.portfolioChips).addView(chip);
                }
                return;
            }
            default: {
                final List list3 = (List)o;
                ((ChipGroup)fragment.binding.alarmChips).removeAllViews();
                // A null or empty list hides both the label and the group (8 is GONE); 0 below
                // shows them again.
                if (list3 == null || list3.isEmpty()) {
                    ((TextView)fragment.binding.textViewAlarmChips).setVisibility(8);
                    ((ChipGroup)fragment.binding.alarmChips).setVisibility(8);
                    return;
                }
                ((TextView)fragment.binding.textViewAlarmChips).setVisibility(0);
                ((ChipGroup)fragment.binding.alarmChips).setVisibility(0);
                final List list4 = (List)fragment.viewModel.alarms.getValue();
                for (final Alarm alarm : (List<Alarm>)list3) {
                    final Chip chip2 = new Chip(fragment.requireContext(), null);
                    final ViewGroup.LayoutParams layoutParams2 = new ViewGroup.LayoutParams(-2, -2);
                    chip2.setLayoutParams(layoutParams2);
                    chip2.setChecked(list4.contains(alarm));
                    chip2.setText(alarm.getSummary());
                    final int c = ImageUtils.getCoinIconRes(alarm.getCoin());
                    // coin_unknown means there is no bundled icon, so a bitmap is generated from
                    // the coin string instead.
                    if (c != R.drawable.coin_unknown) {
                        chip2.setChipIconResource(c);
                    }
                    else {
                        final String coin = alarm.getCoin();
                        final Context appContext = CryptoWidgetApplication.appContext;
                        final Bitmap bitmap = ImageUtils.createCoinBitmap(coin);
                        chip2.setChipIcon(new BitmapDrawable(appContext.getResources(), bitmap));
                    }
                    chip2.setChipIconVisible(true);
                    // Alarms use kind 0 in CheckedChangeListener, while this class uses 0 for
                    // portfolios; the kinds do not line up between the two.
                    chip2.setOnCheckedChangeListener(new CheckedChangeListener(fragment, list4, alarm, 0));
                    ((ChipGroup)fragment.binding.alarmChips).addView(chip2);
                }
                return;
            }
        }
    }
}
