/*
 * Base activity that applies the language from LocaleUtils to its context and registers a result
 * launcher when created. While in the foreground it listens for the subscription-change broadcast,
 * starts a billing connection and posts true to subscriptionModel.resumed. The receiver is
 * registered in onResume and unregistered in onPause, so it only receives broadcasts between those
 * two calls.
 */
package app.main;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;

import alarm.EntitlementManager;
import alarm.LocaleUtils;

import app.clip.BackgroundTask;
import androidx.appcompat.app.AppCompatActivity;
import app.dispatch.DispatchReceiver;

import androidx.activity.result.contract.ActivityResultContracts;

import tasks.IndexedTask;

import viewmodel.BaseViewModel;

public abstract class BaseWidgetActivity extends AppCompatActivity {
    public ActivityResultLauncher subscriptionLauncher;
    public BaseViewModel subscriptionModel;
    public final DispatchReceiver subscriptionReceiver;

    public static final int REQUEST_CODE;

    public BaseWidgetActivity() {
        super();
        subscriptionLauncher = null;
        subscriptionReceiver = new DispatchReceiver(2, this);
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // The context is wrapped before super receives it, so resources the activity loads use the
        // adjusted language.
        super.attachBaseContext(LocaleUtils.applyLanguage(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityResultContracts.StartActivityForResult contract = new ActivityResultContracts.StartActivityForResult();
        BackgroundTask callback = new BackgroundTask(12, this);
        // Result launchers have to be registered before the activity is started, which is why this
        // happens in onCreate.
        subscriptionLauncher = registerForActivityResult(contract, callback);
    }

    @Override
    public final void onPause() {
        super.onPause();
        unregisterReceiver(subscriptionReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        EntitlementManager.startBillingConnection(new IndexedTask(22), 3);
        IntentFilter updateFilter = new IntentFilter();
        updateFilter.addAction("com.example.cryptowidget.BROADCAST_SUBSCRIPTION_CHANGE");
        registerReceiver(subscriptionReceiver, updateFilter);
        // subscriptionModel is not assigned in this class, so a subclass must set it before
        // onResume runs.
        subscriptionModel.resumed.postValue(Boolean.TRUE);
    }

    static { REQUEST_CODE = 0; }
}
