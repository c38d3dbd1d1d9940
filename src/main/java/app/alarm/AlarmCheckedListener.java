/*
 * Writes switch changes on the add-alarm form into the view model: kind 0 sets the enabled flag,
 * kind 1 the flash flag, and any other kind the vibration flag. setValue expects the main thread,
 * which is where checked-change callbacks arrive.
 */
package app.alarm;

import android.widget.CompoundButton;

import com.sybenia.cryptowidget.ui.alarms.AddAlarmFragment;

import alarm.FlashlightUtils;

public final class AlarmCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;

    public final AddAlarmFragment fragment;

    public AlarmCheckedListener(AddAlarmFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        int kind = this.kind;
        AddAlarmFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                fragment.viewModel.enabled.setValue(checked);
                return;
            case 1:
                if (checked) {
                    // requireActivity throws when the fragment is detached, so turning flash on
                    // needs an attached fragment.
                    fragment.requireActivity();
                    boolean hasFlash = FlashlightUtils.hasFlash;
                }
                fragment.viewModel.useFlash.setValue(checked);
                return;
            default:
                fragment.viewModel.useVibration.setValue(checked);
                return;
        }
    }
}
