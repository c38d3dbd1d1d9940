package ui.auth;

import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;

import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.ui.secure.BiometricsActivity;

import alarm.Preferences;

/**
 * Result of the biometric prompt. A success unlocks: the flag that asks for authentication is
 * cleared, and the owner shows its content again (BiometricPromptFragment) or closes
 * (BiometricsActivity). Errors and failures leave the lock in place.
 */
public final class PromptCallback extends BiometricPrompt.AuthenticationCallback {
    public final Object owner;

    public PromptCallback(Object owner) {
        this.owner = owner;
    }

    @Override
    public final void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
        Preferences.setComingFromBackground(false);
        if (owner instanceof BiometricPromptFragment) {
            BiometricPromptFragment fragment = (BiometricPromptFragment) owner;
            if (fragment.contentView != null) {
                fragment.contentView.setVisibility(View.VISIBLE);
            }
        } else {
            BiometricsActivity activity = (BiometricsActivity) owner;
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.authentication_succeeded), Toast.LENGTH_SHORT).show();
            BiometricsActivity.authPending = false;
            activity.finish();
        }
    }
}
