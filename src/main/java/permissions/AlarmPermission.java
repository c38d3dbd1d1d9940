package permissions;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Build;

import com.sybenia.cryptowidget.CryptoWidgetApplication;

import actions.CommonActions;

/**
 * Exact alarms (update intervals under 15 minutes) need the SCHEDULE_EXACT_ALARM permission from
 * Android 12 on; earlier versions always grant it.
 */
public abstract class AlarmPermission {

    /**
     * With openSettings true a missing permission also opens the system page to grant it.
     */
    public static boolean isGranted(boolean openSettings) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return true;
        }
        AlarmManager alarmManager = (AlarmManager) CryptoWidgetApplication.appContext.getSystemService(Context.ALARM_SERVICE);
        boolean granted = alarmManager.canScheduleExactAlarms();
        if (!granted && openSettings) {
            CommonActions.onButtonClick();
        }
        return granted;
    }
}
