package actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.sybenia.cryptowidget.CryptoWidgetApplication;

/**
 * Shared button action of the "go to settings" snackbars: opens the system page where the user
 * allows this app to schedule exact alarms (the app's details page before Android 12).
 */
public abstract class CommonActions {

    public static void onButtonClick() {
        Context context = CryptoWidgetApplication.appContext;
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        }
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        // Started from the application context, so it needs its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
