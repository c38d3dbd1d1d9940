/*
 * Turns a dropdown item click on the add-alarm form into a view model update. Kind 0 posts the
 * alarm type at the clicked position, and any other kind sets the clicked currency.
 */
package app.alarm;

import android.view.View;
import android.widget.AdapterView;

import com.sybenia.cryptowidget.ui.alarms.AddAlarmFragment;

public final class AlarmItemClickListener implements AdapterView.OnItemClickListener {
    public final int kind;

    public final AddAlarmFragment fragment;

    public AlarmItemClickListener(AddAlarmFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        int kind = this.kind;
        AddAlarmFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                // Reads the adapter's alarmTypes array directly, so a position past its end
                // throws.
                fragment.viewModel.alarmType.postValue(fragment.alarmTypeAdapter.alarmTypes[position]);
                return;
            default:
                fragment.viewModel.setCurrency((String) fragment.currencyAdapter.getItem(position));
                return;
        }
    }
}
