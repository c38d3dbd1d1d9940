package com.sybenia.cryptowidget.ui.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.sybenia.cryptowidget.R;

import java.util.concurrent.Executors;

import alarm.AlarmRunnable;
import alarm.AlarmScheduler;
import alarm.LocaleUtils;
import alarm.WidgetBroadcaster;
import app.main.MainViewModel;
import app.ui.listeners.ChangeObserver;
import app.util2.AppUtils;

/**
 * The settings screen. The preference screen is (re)built by ChangeObserver each time the main
 * screen resumes; a changed setting is applied where the app reads it.
 */
public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final int SETTINGS_DEFAULT_INT = 0;
    public SwitchPreferenceCompat forceExactPreference;
    public MainViewModel mainViewModel;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // ChangeObserver inflates R.xml.preferences once the view exists. The default shared
        // preferences are the file that Preferences reads.
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        mainViewModel.setVisible(false);
        mainViewModel.resumed.observe(getViewLifecycleOwner(), new ChangeObserver(4, this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The file this screen writes, the one Preferences reads.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key == null) {
            return;
        }
        if (key.equals(getString(R.string.prefkey_theme))) {
            AppUtils.applyThemeSetting();
        } else if (key.equals(getString(R.string.prefkey_theme_widget))) {
            WidgetBroadcaster.updateAllWidgets();
        } else if (key.equals(getString(R.string.prefkey_language))) {
            LocaleUtils.languageOverride = sharedPreferences.getString(key, null);
            LocaleUtils.localizedContext = LocaleUtils.applyLanguage(LocaleUtils.appContext);
            requireActivity().recreate();
        } else if (key.equals(getString(R.string.prefkey_enablealarms)) || key.equals(getString(R.string.prefkey_forceexact))) {
            // Kind 1 cancels all alarm timers and schedules them again when alarms are on.
            Executors.newSingleThreadExecutor().execute(new AlarmRunnable(AlarmScheduler.getInstance(), 1));
        }
    }
}
