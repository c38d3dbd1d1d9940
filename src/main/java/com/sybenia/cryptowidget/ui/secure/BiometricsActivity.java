package com.sybenia.cryptowidget.ui.secure;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.sybenia.cryptowidget.R;

import alarm.Preferences;
import app.util2.AppUtils;
import ui.auth.AuthKeyListener;
import ui.auth.PromptCallback;

/**
 * The lock screen that LockableActivity opens. It is not lockable itself. It unlocks through the
 * biometric prompt, where the device offers one, or by typing the password set in the settings.
 */
public class BiometricsActivity extends AppCompatActivity {
    /**
     * True while the lock screen waits for the user.
     */
    public static boolean authPending;
    public String expectedPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biometrics);
        authPending = true;
        expectedPassword = Preferences.sharedPreferences.getString(getString(R.string.prefkey_password), null);

        TextInputEditText password = findViewById(R.id.biometrics_password);
        password.setOnKeyListener(new AuthKeyListener(this));

        if (BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS) {
            BiometricPrompt prompt = new BiometricPrompt(this, ContextCompat.getMainExecutor(this), new PromptCallback(this));
            prompt.authenticate(new BiometricPrompt.PromptInfo.Builder()
                    .setTitle(AppUtils.getStringResource(R.string.biometric_promptinfo_title))
                    .setSubtitle(AppUtils.getStringResource(R.string.biometric_promptinfo_subtitle))
                    .setDescription(AppUtils.getStringResource(R.string.biometric_promptinfo_description))
                    .setNegativeButtonText(AppUtils.getStringResource(R.string.biometric_promptinfo_negative_button_text))
                    .build());
        }
    }

    /**
     * Leaving the lock screen without unlocking closes the app's task, so the locked screen below
     * is not shown.
     */
    @Override
    public void onBackPressed() {
        authPending = false;
        finishAffinity();
    }
}
