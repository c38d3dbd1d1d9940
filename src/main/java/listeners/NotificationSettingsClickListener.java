package listeners;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.sybenia.cryptowidget.ui.main.MainActivity;

/**
 * Snackbar action of kind 7: opens the system settings page of the app's notifications, where a
 * refused notification permission can be granted.
 */
public final class NotificationSettingsClickListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public NotificationSettingsClickListener(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        activity.startActivity(intent);
    }
}
