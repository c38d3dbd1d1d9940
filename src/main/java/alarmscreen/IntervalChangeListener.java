package alarmscreen;

import com.google.android.material.slider.Slider;
import com.sybenia.cryptowidget.ui.alarms.AddAlarmFragment;

/**
 * Update-interval slider of the alarm editor (kind 0): a value the user picks goes to the view
 * model as whole minutes. Values set by code are not written back.
 */
public final class IntervalChangeListener implements Slider.OnChangeListener {
    public final int kind;
    public final AddAlarmFragment fragment;

    public IntervalChangeListener(int kind, AddAlarmFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onValueChange(Slider slider, float value, boolean fromUser) {
        if (fromUser) {
            fragment.viewModel.updateInterval.setValue((int) value);
        }
    }
}
