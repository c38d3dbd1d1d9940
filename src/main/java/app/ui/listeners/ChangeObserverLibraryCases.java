package app.ui.listeners;

// Library code of ChangeObserver as the first commit has it: an R8 merged copy of androidx
// preference's PreferenceFragmentCompat.setPreferencesFromResource (the preferences XML inflated
// through the PreferenceManager's private inflater and editor). It reads the library's private
// state under obfuscated names and compiles nowhere outside that library, so the build leaves
// this file out; ChangeObserver hands the inflation to setPreferencesFromResource.

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;

import androidx.fragment.app.q0_2;
import androidx.fragment.app.v_2;
import androidx.lifecycle.d0_2;
import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.ui.settings.SettingsFragment;

import g1.z_2;

final class ChangeObserverLibraryCases {

    public final void a(Object param) {
        switch (this.observe) {
            default:
                SettingsFragment settingsFragment = (SettingsFragment) this.fragment;
                Boolean changed = (Boolean) param;
                int settingsDefault = SettingsFragment.SETTINGS_DEFAULT_INT;
                // Clears the current screen before the preferences XML is inflated again.
                settingsFragment.d0((PreferenceScreen) null);
                z_2 prefManager = settingsFragment.c0;
                if (prefManager == null) {
                    throw new RuntimeException("This should be called after super.onCreate.");
                }
                Context context = settingsFragment.V();
                PreferenceScreen preferenceScreen = settingsFragment.c0.g;
                // Set true before inflation and cleared only after any pending editor changes are
                // applied.
                prefManager.e = true;
                g1.v_2 inflater = new g1.v_2(context, prefManager);
                XmlResourceParser xmlResourceParser = context.getResources().getXml(R.xml.preferences);
                PreferenceGroup preferenceGroup;
                try {
                    preferenceGroup = inflater.c(xmlResourceParser, preferenceScreen);
                } finally {
                    // The parser is closed even when inflation throws.
                    xmlResourceParser.close();
                }
                PreferenceScreen screen = (PreferenceScreen) preferenceGroup;
                screen.j(prefManager);
                SharedPreferences.Editor editor = prefManager.d;
                // The editor may be null. Apply is called only when one exists.
                if (editor != null) {
                    editor.apply();
                }
                prefManager.e = false;
                settingsFragment.d0(screen);
        }
    }
}
