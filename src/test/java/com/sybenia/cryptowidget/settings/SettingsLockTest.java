/*
 * Drives MainActivity under Robolectric to check two things: a language picked in SettingsFragment
 * reaches LocaleUtils, and the lock screen started by MainActivity accepts only the stored
 * password. Both tests change process-wide state, either LocaleUtils statics or shared
 * preferences, and restore it in finally blocks.
 */
package com.sybenia.cryptowidget.settings;

import android.content.Intent;
import android.view.KeyEvent;

import androidx.preference.ListPreference;

import com.google.android.material.textfield.TextInputEditText;
import com.sybenia.cryptowidget.AppTestRunner;
import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.ui.main.MainActivity;
import com.sybenia.cryptowidget.ui.secure.BiometricsActivity;
import com.sybenia.cryptowidget.ui.settings.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

import alarm.LocaleUtils;
import alarm.Preferences;

import static com.sybenia.cryptowidget.TestSupport.idle;
import static com.sybenia.cryptowidget.TestSupport.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A setting changed on the Settings screen, and the app lock. */
@RunWith(AppTestRunner.class)
public class SettingsLockTest {
    @Test
    public void languageChosenOnTheSettingsScreenLocalizesTheApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        activity.viewModel.navigateTo(R.id.nav_settings);
        idle();
        SettingsFragment settings = (SettingsFragment) screen(activity);
        ListPreference language = settings.findPreference(activity.getString(R.string.prefkey_language));
        try {
            // What choosing an entry in the preference's dialog does.
            if (language.callChangeListener("de")) {
                // setValue runs only when the listener accepts "de". The assertions then require
                // that this acceptance both set languageOverride and rebuilt localizedContext with
                // German as its first locale.
                language.setValue("de");
            }
            assertEquals("de", LocaleUtils.languageOverride);
            assertEquals("de", LocaleUtils.localizedContext.getResources().getConfiguration().getLocales().get(0).getLanguage());
        } finally {
            // Clears the override, restores the default locale and rebuilds localizedContext from
            // appContext, so later tests do not run in German.
            LocaleUtils.languageOverride = null;
            Locale.setDefault(LocaleUtils.systemLocale);
            LocaleUtils.localizedContext = LocaleUtils.applyLanguage(LocaleUtils.appContext);
        }
    }

    @Test
    public void lockRefusesAWrongPasswordAndLetsTheRightOneIn() {
        // commit writes synchronously, so MainActivity sees authentication on, the password and
        // the background flag when setup runs.
        Preferences.sharedPreferences.edit().putBoolean(Preferences.context.getString(R.string.prefkey_enableauthentication), true)
                .putString(Preferences.context.getString(R.string.prefkey_password), "4711")
                .putBoolean("PREFS_APPISCOMINGFROMBACKGROUND", true).commit();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // With the lock enabled, MainActivity starts BiometricsActivity. That intent is taken
            // here and used to build the lock activity.
            Intent lock = shadowOf(activity).getNextStartedActivity();
            assertEquals(BiometricsActivity.class.getName(), lock.getComponent().getClassName());

            ActivityController<BiometricsActivity> controller = Robolectric.buildActivity(BiometricsActivity.class, lock).setup();
            TextInputEditText password = controller.get().findViewById(R.id.biometrics_password);
            password.setText("4712");
            // The key-up event after setText makes the field check its text. The wrong code keeps
            // the activity open.
            password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_2));
            assertFalse(controller.get().isFinishing());
            password.setText("4711");
            password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_1));
            // The stored code finishes the lock activity and writes the background flag as false.
            // The read's default is true, so a removed flag would also fail.
            assertTrue(controller.get().isFinishing());
            assertFalse(Preferences.sharedPreferences.getBoolean("PREFS_APPISCOMINGFROMBACKGROUND", true));
        } finally {
            // Removes only the authentication switch and the password; the background flag keeps
            // the value the test left.
            Preferences.sharedPreferences.edit().remove(Preferences.context.getString(R.string.prefkey_enableauthentication))
                    .remove(Preferences.context.getString(R.string.prefkey_password)).commit();
        }
    }
}
