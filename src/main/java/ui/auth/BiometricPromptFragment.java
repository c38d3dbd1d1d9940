package ui.auth;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.biometric.t_2;
import androidx.biometric.u_2;
import androidx.fragment.app.v_2;

import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.enums.EnableAuthenticationSetting;

import java.util.concurrent.Executor;

import ratecache.RateStore;

import alarm.Preferences;

import app.util2.AppUtils;

import app.os.HandlerExecutor;

import concurrent.ContextExecutors;

import core.ForegroundState;

/**
 * Hides its view and shows the biometric prompt while authentication is pending.
 */
public class BiometricPromptFragment extends v_2 {
    public View contentView;

    @Override
    public final void M() {
        // Marks the lifecycle callback as handled for the base fragment
        I = true;

        final EnableAuthenticationSetting enableAuthentication =
                Preferences.sharedPreferences.getBoolean(Preferences.context.getString(R.string.prefkey_enableauthentication), false) ? EnableAuthenticationSetting.ON : EnableAuthenticationSetting.OFF;
        final boolean preferencesIndicateAppComingFromBackground = Preferences.sharedPreferences.getBoolean("PREFS_APPISCOMINGFROMBACKGROUND", true);

        if (enableAuthentication == EnableAuthenticationSetting.ON && preferencesIndicateAppComingFromBackground) {
            // Make content disappear immediately
            contentView.setVisibility(View.INVISIBLE);

            // Lockable activities start their own authentication screen
            if (!(T() instanceof LockableActivity)) {
                final RateStore rateStore = new RateStore(7, this);

                final Context context = V();
                Object lock = ForegroundState.lock;
                final Executor executor;
                // getMainExecutor exists from API 28. Older versions wrap a main-looper Handler,
                // so prompt callbacks run on the main thread either way.
                if (Build.VERSION.SDK_INT >= 28) {
                    executor = ContextExecutors.getMainExecutor(context);
                } else {
                    Handler handler = new Handler(context.getMainLooper());
                    executor = new HandlerExecutor(handler);
                }
                final u_2 biometricPrompt = new u_2(this, executor, new androidx.biometric.v_2(1, rateStore));
                final t_2 promptInfo = new t_2();
                // Field d holds the negative button text. All four texts come from string
                // resources.
                promptInfo.a = AppUtils.getStringResource(R.string.biometric_promptinfo_title);
                promptInfo.b = AppUtils.getStringResource(R.string.biometric_promptinfo_subtitle);
                promptInfo.c = AppUtils.getStringResource(R.string.biometric_promptinfo_description);
                promptInfo.d = AppUtils.getStringResource(R.string.biometric_promptinfo_negative_button_text);
                biometricPrompt.a(promptInfo.a());
            }
        } else {
            // Content becomes visible again once authentication is off or no longer pending.
            contentView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void Q(final View view, final Bundle bundle) {
        // M uses contentView, so Q must have run before it.
        this.contentView = view;
    }
}
