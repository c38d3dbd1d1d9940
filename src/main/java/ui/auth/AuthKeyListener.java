/*
 * Unlocks a BiometricsActivity once the text in its password field equals the activity's expected
 * password. On every key event the whole field text is compared. On a match it shows a success
 * toast, writes the coming-from-background preference as false and finishes the activity.
 */
package ui.auth;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.ui.secure.BiometricsActivity;

import alarm.Preferences;

/**
 * Listens for a key event on a text field, intended for password entry
 */
public final class AuthKeyListener implements View.OnKeyListener {
    public final BiometricsActivity activity;

    public AuthKeyListener(final BiometricsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        final String completeInput = ((TextInputEditText) view).getText().toString();
        if (completeInput.equals(activity.expectedPassword)) {
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.authentication_succeeded), Toast.LENGTH_SHORT).show();

            Preferences.setComingFromBackground(false);
            activity.finish();
        }
        // Returning false leaves the event unconsumed, so the field still receives the keystroke
        // even after a match.
        return false;
    }
}
