/*
 * Holds the views of one alarm row, looked up once when the row is created so that binding does
 * not search the view tree again. It also attaches the row's click handler.
 */
package app.ui2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sybenia.cryptowidget.R;

import v4.AlarmRowClickListener;

public final class AlarmViewHolder extends RecyclerView.ViewHolder {

    public static final int DEFAULT_TYPE = 0;

    /**
     * The owning adapter, passed in by onCreateViewHolder.
     */
    public final AlarmListAdapter adapter;
    public final ImageView coinImage;
    public final ImageView enabledIcon;
    public final ImageView flashIcon;
    public final ImageView vibrationIcon;
    public final TextView alarmTypeText;
    public final TextView alarmPriceText;
    public final TextView lastPriceLabel;
    public final TextView lastPriceText;
    public final ImageView exchangeIcon;
    public final TextView marketNameText;
    public final TextView notesText;
    public final TextView updateIntervalText;

    public AlarmViewHolder(AlarmListAdapter adapter, View view) {
        super(view);

        this.adapter = adapter;

        this.coinImage = view.findViewById(R.id.alarm_item_coinimage);
        this.enabledIcon = view.findViewById(R.id.alarm_item_enabled);
        this.flashIcon = view.findViewById(R.id.alarm_item_feature_flash);
        this.vibrationIcon = view.findViewById(R.id.alarm_item_feature_vibration);
        this.alarmTypeText = view.findViewById(R.id.alarm_item_alarmType);
        this.alarmPriceText = view.findViewById(R.id.alarm_item_alarmPrice);
        this.lastPriceLabel = view.findViewById(R.id.tv_alarm_item_lastprice);
        this.lastPriceText = view.findViewById(R.id.alarm_item_lastprice);
        // exchangeIcon, marketNameText, notesText and updateIntervalText are null when the layout
        // lacks their ids, and AlarmListAdapter checks each of them before use.
        this.exchangeIcon = view.findViewById(R.id.alarm_item_exchangeimage);
        this.marketNameText = view.findViewById(R.id.alarm_item_marketName);
        this.notesText = view.findViewById(R.id.alarm_item_notes);
        this.updateIntervalText = view.findViewById(R.id.alarm_item_update);

        // Each row gets its own listener, created with a reference to this holder.
        view.setOnClickListener(new AlarmRowClickListener(3, this));
    }
}
