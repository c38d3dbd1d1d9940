package com.sybenia.cryptowidget.ui.displayOnlyAlarm;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import com.sybenia.cryptowidget.R;

import app.main.MainViewModel;

/**
 * Opened from an alarm notification with the extra ALARM_ID: shows that alarm in the alarm
 * editor, which AddAlarmFragment hosts in this activity's own navigation graph.
 */
public class DisplayOnlyAlarmActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_only_alarm);

        // The editor sets the screen title through the shared toolbar model.
        MainViewModel toolbarViewModel = new ViewModelProvider(this).get(MainViewModel.class);
        toolbarViewModel.title.observe(this, title -> setTitle((CharSequence) title));

        Bundle arguments = new Bundle();
        arguments.putInt("ARGUMENTS_ALARM_ID", getIntent().getIntExtra("ALARM_ID", -1));
        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_content_display_only_alarm);
        // Also set after a recreation: the controller then restores its saved back stack.
        navHostFragment.getNavController().setGraph(R.xml.display_only_alarm_navigation, arguments);
    }
}
