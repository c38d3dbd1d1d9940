package ui.auth;

import android.content.Intent;
import android.view.WindowManager;

import app.main.BaseWidgetActivity;

import alarm.Preferences;

import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.enums.EnableAuthenticationSetting;
import com.sybenia.cryptowidget.ui.secure.BiometricsActivity;

/**
 * An activity that requires user authentication
 */
public abstract class LockableActivity extends BaseWidgetActivity {

    /**
     * True while onStart has sent the user to BiometricsActivity.
     */
    public boolean authPending = false;

    @Override
    public void onBackPressed() {
        Preferences.setComingFromBackground(false);
        super.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Ask for authentication when it is enabled and the app comes back from the background
        final EnableAuthenticationSetting enableAuthentication = Preferences.sharedPreferences.getBoolean(Preferences.context.getString(R.string.prefkey_enableauthentication), false) ? EnableAuthenticationSetting.ON : EnableAuthenticationSetting.OFF;
        // Defaults to true, so with no stored flag a first start counts as coming from the
        // background and asks for authentication.
        final boolean preferencesIndicateAppComingFromBackground = Preferences.sharedPreferences.getBoolean("PREFS_APPISCOMINGFROMBACKGROUND", true);

        if (enableAuthentication == EnableAuthenticationSetting.ON && preferencesIndicateAppComingFromBackground) {
            this.authPending = true;

            // Reset the flag before the authentication screen is opened
            Preferences.setComingFromBackground(false);

            // No animation, so the lock screen replaces the activity without a transition.
            final Intent intent = new Intent(this, BiometricsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        } else {
            this.authPending = false;
        }
    }

    @Override
    public void onStop() {
        // Mark the app as going to the background unless the activity is only being recreated
        if (!isChangingConfigurations()) {
            // This is the flag that the next onStart reads to decide whether to ask again.
            Preferences.setComingFromBackground(true);
        }

        super.onStop();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        final EnableAuthenticationSetting enableAuthentication =
                Preferences.sharedPreferences.getBoolean(Preferences.context.getString(R.string.prefkey_enableauthentication), false) ? EnableAuthenticationSetting.ON : EnableAuthenticationSetting.OFF;

        // While authentication is enabled, the window content is secured once the window loses focus
        if (enableAuthentication == EnableAuthenticationSetting.ON) {
            if (!hasFocus) {
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }
        } else {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
