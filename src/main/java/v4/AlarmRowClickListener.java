package v4;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.models.entities.Alarm;

import app.ui2.AlarmViewHolder;

/**
 * Row click of the alarm list (kind 3): opens the alarm editor for the alarm in the clicked row.
 */
public final class AlarmRowClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public AlarmRowClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        AlarmViewHolder holder = (AlarmViewHolder) target;
        int position = holder.getBindingAdapterPosition();
        // A row that is being removed has no position any more.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        Alarm alarm = (Alarm) holder.adapter.getCurrentList().get(position);
        Bundle arguments = new Bundle();
        arguments.putInt("ARGUMENTS_ALARM_ID", alarm.getId());
        Navigation.findNavController(view).navigate(R.id.nav_addAlarmFragment, arguments);
    }
}
