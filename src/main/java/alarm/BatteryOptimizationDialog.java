/*
 * Confirmation dialog whose OK button opens the system list of battery optimization exemptions;
 * cancel does nothing. BatteryOptimizationPrompt creates it and supplies its texts.
 */
package alarm;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import app.dialog.AlertConfirmDialogFragment;

public class BatteryOptimizationDialog extends AlertConfirmDialogFragment {

    public BatteryOptimizationDialog() {
        super();
    }

    @Override
    public final void onConfirm() {
        Context context = BatteryOptimizationPrompt.context;
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        // NEW_TASK is needed because the application context, not an activity, starts the screen.
        // The other two flags keep it out of history and the recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    @Override
    public final void onCancel() {
    }

}
