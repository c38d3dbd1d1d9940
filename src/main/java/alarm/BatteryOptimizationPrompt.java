/*
 * Shows BatteryOptimizationDialog only while the app is still subject to battery optimization, and
 * never shows two at once. The last dialog is kept in a static field, so a repeated call while it
 * is visible returns without doing anything.
 */
package alarm;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;

import androidx.fragment.app.FragmentManager;

import app.util2.AppUtils;

import com.sybenia.cryptowidget.CryptoWidgetApplication;
import com.sybenia.cryptowidget.R;

public abstract class BatteryOptimizationPrompt {
    /**
     * Application context, also read by BatteryOptimizationDialog.onConfirm to start the settings
     * screen.
     */
    public static final Context context = CryptoWidgetApplication.appContext;
    public static BatteryOptimizationDialog dialog;

    public static void showBatteryOptimizationPrompt(FragmentManager fragmentManager) {
        Context context = BatteryOptimizationPrompt.context;
        String packageName = context.getPackageName();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm.isIgnoringBatteryOptimizations(packageName)) {
            return;
        }

        // A dialog that is showing and not being removed blocks a new one. A dismissed or removing
        // dialog is replaced.
        if (dialog != null) {
            Dialog innerDialog = dialog.getDialog();
            if (innerDialog != null && innerDialog.isShowing() && !dialog.isRemoving()) {
                return;
            }
        }

        dialog = new BatteryOptimizationDialog();
        // The title, message and both button labels are passed as string arguments under these
        // keys.
        Bundle args = new Bundle();
        args.putString("TITLE", AppUtils.getStringResource(R.string.battery_optimization_prompt_title));
        args.putString("MESSAGE", AppUtils.getStringResource(R.string.battery_optimization_prompt_message));
        args.putString("OK_TEXT", AppUtils.getStringResource(R.string.battery_optimization_prompt_change_system_settings));
        args.putString("CANCEL_TEXT", AppUtils.getStringResource(R.string.battery_optimization_prompt_no_vibration));
        dialog.setArguments(args);
        dialog.show(fragmentManager, "confirmBatteryOptimizationFragment");
    }

}
