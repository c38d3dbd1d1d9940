package com.sybenia.cryptowidget.ui.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.sybenia.cryptowidget.R;

import app.clip.BackgroundTask;
import app.main.MainNavObserver;
import app.main.MainUiObserver;
import app.main.MainViewModel;
import databinding.ActivityMainBinding;
import ui.auth.LockableActivity;

/**
 * The app's main screen: a toolbar, a drawer with one entry per screen, the nav host that shows
 * the screens and a floating action button that the current screen sets up through the view model.
 */
public class MainActivity extends LockableActivity {
    public static final int DEFAULT_ID = 0;
    public static final String GO_TO_PREMIUM_ACTION = "GO_TO_PREMIUM_ACTION";

    public MainViewModel viewModel;
    public ActivityMainBinding binding;
    public AppBarConfiguration appBarConfiguration;
    public ActivityResultLauncher<String> notificationPermissionLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subscriptionModel = viewModel = new ViewModelProvider(this).get(MainViewModel.class);
        notificationPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new BackgroundTask(13, this));

        binding = ActivityMainBinding.inflate(getLayoutInflater(), null, false);
        setContentView(binding.getRoot());
        setSupportActionBar(binding.content.toolbar);

        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_content_main);
        NavController navController = navHostFragment.getNavController();
        // Every drawer entry is a top-level screen, so the toolbar shows the drawer toggle there.
        appBarConfiguration = new AppBarConfiguration.Builder(R.id.nav_alarms, R.id.nav_portfolio, R.id.nav_premium,
                R.id.nav_export, R.id.nav_import, R.id.nav_settings, R.id.nav_about)
                .setOpenableLayout(binding.drawerLayout)
                .build();
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(binding.navView, navController);

        viewModel.title.observe(this, new MainUiObserver(this, 0));
        viewModel.enabled.observe(this, new MainUiObserver(this, 1));
        viewModel.iconRes.observe(this, new MainUiObserver(this, 2));
        viewModel.subtitle.observe(this, new MainUiObserver(this, 3));
        viewModel.optionsChanged.observe(this, new MainUiObserver(this, 4));
        viewModel.premium.observe(this, new MainUiObserver(this, 5));
        viewModel.menuItemId.observe(this, new MainNavObserver(this, binding.navView, navController));
        viewModel.visible.observe(this, new MainNavObserver(this, navController, navHostFragment));

        requestNotificationPermission();
    }

    /**
     * The start intent is handled after onStart, where the start screen posts its title, so the
     * title of the screen it opens comes last.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Widgets' ads and the premium snackbars start this activity with an action that contains
     * GO_TO_PREMIUM_ACTION (widgets add a random suffix); it opens the premium screen.
     */
    public final void handleIntent(Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        if (action != null && action.contains(GO_TO_PREMIUM_ACTION)) {
            viewModel.setMenuItemId(R.id.nav_premium);
        }
    }

    public final void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        }
    }

    /**
     * Shows the app name in the drawer header, marked premium while premium is active.
     */
    public final void updateAppName() {
        TextView title = binding.navView.getHeaderView(0).findViewById(R.id.nav_header_title);
        title.setText(viewModel.premium.getValue() == Boolean.TRUE ? R.string.app_name_premium : R.string.app_name);
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = ((NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_content_main)).getNavController();
        return NavigationUI.navigateUp(navController, appBarConfiguration) || super.onSupportNavigateUp();
    }
}
