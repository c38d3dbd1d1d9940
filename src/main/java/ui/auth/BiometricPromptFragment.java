/*
 * On each resume it reads two shared preferences: the authentication switch, which defaults to
 * off, and the coming-from-background flag, which defaults to true. When both are set, it hides
 * the fragment's view. If the host activity is not a LockableActivity, it also shows a biometric
 * prompt whose results go to a PromptCallback holding this fragment. When either preference is
 * off, the view is made visible.
 */
package ui.auth;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.enums.EnableAuthenticationSetting;

import java.util.concurrent.Executor;

import alarm.Preferences;

import app.util2.AppUtils;

import app.os.HandlerExecutor;


/**
 * Hides its view and shows the biometric prompt while authentication is pending.
 */
public class BiometricPromptFragment extends Fragment {
    public View contentView;

    @Override
    public final void onResume() {
        // Marks the lifecycle callback as handled for the base fragment
        super.onResume();

        // A missing authentication key reads as false and maps to OFF.
        final EnableAuthenticationSetting enableAuthentication =
                Preferences.sharedPreferences.getBoolean(Preferences.context.getString(R.string.prefkey_enableauthentication), false) ? EnableAuthenticationSetting.ON : EnableAuthenticationSetting.OFF;
        // A missing flag reads as true, so with authentication on the content stays hidden until
        // something writes the flag as false.
        final boolean preferencesIndicateAppComingFromBackground = Preferences.sharedPreferences.getBoolean("PREFS_APPISCOMINGFROMBACKGROUND", true);

        if (enableAuthentication == EnableAuthenticationSetting.ON && preferencesIndicateAppComingFromBackground) {
            // Make content disappear immediately
            contentView.setVisibility(View.INVISIBLE);

            // Lockable activities start their own authentication screen
            if (!(requireActivity() instanceof LockableActivity)) {
                final PromptCallback callback = new PromptCallback(this);

                final Context context = requireContext();
                final Executor executor;
                // From API 28 (P) the context's main executor is used. Older versions wrap a
                // Handler on the main looper, so in both cases the prompt callbacks run on the
                // main thread.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    executor = ContextCompat.getMainExecutor(context);
                } else {
                    Handler handler = new Handler(context.getMainLooper());
                    executor = new HandlerExecutor(handler);
                }
                // Passing the fragment ties the prompt to this fragment's lifecycle.
                final BiometricPrompt biometricPrompt = new BiometricPrompt(this, executor, callback);
                final BiometricPrompt.PromptInfo.Builder promptInfoBuilder = new BiometricPrompt.PromptInfo.Builder();
                // The negative button text is the fourth. All four texts come from string
                // resources.
                promptInfoBuilder.setTitle(AppUtils.getStringResource(R.string.biometric_promptinfo_title));
                promptInfoBuilder.setSubtitle(AppUtils.getStringResource(R.string.biometric_promptinfo_subtitle));
                promptInfoBuilder.setDescription(AppUtils.getStringResource(R.string.biometric_promptinfo_description));
                promptInfoBuilder.setNegativeButtonText(AppUtils.getStringResource(R.string.biometric_promptinfo_negative_button_text));
                biometricPrompt.authenticate(promptInfoBuilder.build());
            }
        } else {
            // Restores visibility in case an earlier resume hid the content.
            contentView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        // onResume uses contentView, so onViewCreated must have run before it.
        this.contentView = view;
    }
}
