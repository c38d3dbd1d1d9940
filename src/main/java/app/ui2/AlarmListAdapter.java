/*
 * Shows alarm entries in a RecyclerView list and diffs updates with ItemDiffCallback mode 0, so
 * rows are matched by id and rebound when the entry differs. onCreateViewHolder inflates
 * alarm_item into an AlarmViewHolder that keeps this adapter. onBindViewHolder fills the row from
 * one AlarmUpdateInterval: coin icon, on/off icon, flash and vibration markers, type caption,
 * prices, and the optional exchange, market, notes and interval fields.
 */
package app.ui2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.alarm.AlarmsFragmentCallback;
import alarm.ImageUtils;
import app.util2.AppUtils;

import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.models.entities.extended.AlarmUpdateInterval;

import java.util.Locale;

public final class AlarmListAdapter extends ListAdapter {

    public static final ItemDiffCallback DIFF_CALLBACK = new ItemDiffCallback(0);

    public AlarmsFragmentCallback itemListener;

    public AlarmListAdapter() {
        super(DIFF_CALLBACK);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Every item in this list must be an AlarmUpdateInterval, or the cast fails.
        final AlarmViewHolder alarmViewHolder = (AlarmViewHolder) holder;
        final AlarmUpdateInterval item = (AlarmUpdateInterval) this.getItem(position);
        String coin = item.getCoin();

        // 头像修改
        ImageUtils.loadCoinIcon(alarmViewHolder.coinImage, coin);

        // 是否开启
        int enableRes = item.isEnabled() ?
                R.drawable.ic_alarm_on :
                R.drawable.ic_alarm_off;
        alarmViewHolder.enabledIcon.setImageResource(enableRes);

        //警报选项
        alarmViewHolder.flashIcon.setVisibility(item.isUseFlash() ? View.VISIBLE : View.GONE);
        // GONE rather than INVISIBLE, so a hidden marker leaves no gap in the row.
        alarmViewHolder.vibrationIcon.setVisibility(item.isUseVibration() ? View.VISIBLE : View.GONE);

        // The caption is a string resource looked up by name: type NAME reads
        // alarmType_short_NAME.
        String alarmTypeCaption = AppUtils.getStringByName("alarmType_short_" + item.getAlarmType().name());
        alarmViewHolder.alarmTypeText.setText(alarmTypeCaption);

        String alarmPrice = AppUtils.formatPrice(item.getAlarmPrice(), item.getCurrency(), true);
        alarmViewHolder.alarmPriceText.setText(alarmPrice);

        // 交易所
        if (alarmViewHolder.exchangeIcon != null) {
            // These optional views are null when findViewById found no such id in the inflated
            // layout; resource 0 clears the logo when no exchange is set.
            int exchangeRes = 0;
            String exchangeName = item.getExchange();
            if (exchangeName != null) {
                exchangeRes = AppUtils.getExchange(exchangeName).getLogo();
            }
            alarmViewHolder.exchangeIcon.setImageResource(exchangeRes);
        }

        // 交易所对
        if (alarmViewHolder.marketNameText != null) {
            alarmViewHolder.marketNameText.setText(item.getMarketName());
        }

        // 最近更新的价格
        // A ticker that has not loaded yet leaves the price empty.
        if (item.getLastPrice() == null) {
            // Rows are recycled, so clearing explicitly keeps an earlier item's price from staying
            // visible.
            alarmViewHolder.lastPriceText.setText(null);
        } else {
            String priceCaption = AppUtils.formatPrice(item.getLastPrice(), item.getCurrency(), true);
            alarmViewHolder.lastPriceText.setText(priceCaption);
        }
        // The task is posted to the label's message queue, so it runs after this bind has set the
        // texts.
        alarmViewHolder.lastPriceLabel.post(new androidx.activity.DispatchTask(14, alarmViewHolder.lastPriceLabel));

        // 备注
        if (alarmViewHolder.notesText != null) {
            alarmViewHolder.notesText.setText(item.getNotes());
        }

        // 更新频率
        if (alarmViewHolder.updateIntervalText != null) {
            // The interval is inserted into the alarm_list_every_x_min pattern, formatted for the
            // device locale.
            alarmViewHolder.updateIntervalText.setText(String.format(Locale.getDefault(),
                    AppUtils.getStringResource(R.string.alarm_list_every_x_min),
                    item.getUpdateInterval()));
        }
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView adds the row itself.
        final View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.alarm_item, parent, false);
        return new AlarmViewHolder(this, itemLayoutView);
    }
}
