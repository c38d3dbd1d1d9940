/*
 * Runs at process start. It logs the build, keeps the application context in a static field, and
 * loads the saved language override from preferences into LocaleUtils to build a localized
 * context. That localized context supplies the names and descriptions of three high-importance
 * notification channels with lights and vibration: price updates, warnings and ads. It then
 * applies the theme setting, starts a background thread running an AlarmRunnable with the
 * AlarmScheduler singleton, and finally calls OnUpgradeReceiver.migrateIfNeeded.
 */
package com.sybenia.cryptowidget;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import alarm.AlarmRunnable;
import alarm.AlarmScheduler;
import alarm.LocaleContext;
import alarm.LocaleUtils;
import alarm.Preferences;

import com.sybenia.cryptowidget.services.OnUpgradeReceiver;

import java.util.concurrent.Executors;

import app.util2.AppUtils;

public class CryptoWidgetApplication extends Application {
    private static final String TAG = "CryptoWidgetApplication";
    /**
     * Static, so code without a Context can reach it. It is null until onCreate assigns it.
     */
    public static Context appContext;

    @Override
    public final void onCreate() {
        super.onCreate();
        Log.i(TAG, String.format("Starting CryptoWidget Build %1$d (%2$s)", Integer.valueOf(150), "2.44"));
        appContext = getApplicationContext();
        Context baseContext = LocaleUtils.appContext;
        String languageKey = Preferences.context.getString(R.string.prefkey_language);
        // getString returns null when no language has been saved under that key.
        LocaleUtils.languageOverride = Preferences.sharedPreferences.getString(languageKey, null);

        // Runs after languageOverride is stored. The result is cached in
        // LocaleUtils.localizedContext, which the warnings and ads blocks below read back.
        LocaleContext localizedContext = LocaleUtils.applyLanguage(LocaleUtils.appContext);
        LocaleUtils.localizedContext = localizedContext;

        String priceUpdatesChannelName = localizedContext.getString(R.string.channel_name_price_updates);
        String priceUpdatesChannelDescription = localizedContext.getString(R.string.channel_description_price_updates);
        // Notifications must use this exact id string to post to the channel. Creating a channel
        // whose id already exists only updates its name and description, so running this on every
        // start keeps the labels in the current language.
        NotificationChannel pricesChannel = new NotificationChannel("CHANNEL_PERIODIC_PRICE_UPDATES", priceUpdatesChannelName, NotificationManager.IMPORTANCE_HIGH);
        pricesChannel.setDescription(priceUpdatesChannelDescription);
        pricesChannel.enableLights(true);
        pricesChannel.enableVibration(true);
        NotificationManager notificationManager = localizedContext.getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(pricesChannel);

        Context warningsContext = LocaleUtils.localizedContext;
        String warningsChannelName = warningsContext.getString(R.string.channel_name_warnings);
        String warningsChannelDescription = warningsContext.getString(R.string.channel_description_warnings);
        NotificationChannel warningsChannel = new NotificationChannel("CHANNEL_WARNINGS", warningsChannelName, NotificationManager.IMPORTANCE_HIGH);
        warningsChannel.setDescription(warningsChannelDescription);
        warningsChannel.enableLights(true);
        warningsChannel.enableVibration(true);
        warningsContext.getSystemService(NotificationManager.class).createNotificationChannel(warningsChannel);

        Context adsContext = LocaleUtils.localizedContext;
        String adsChannelName = adsContext.getString(R.string.channel_name_ads);
        String adsChannelDescription = adsContext.getString(R.string.channel_description_ads);
        NotificationChannel adsChannel = new NotificationChannel("CHANNEL_ADS", adsChannelName, NotificationManager.IMPORTANCE_HIGH);
        adsChannel.setDescription(adsChannelDescription);
        adsChannel.enableLights(true);
        adsChannel.enableVibration(true);
        adsContext.getSystemService(NotificationManager.class).createNotificationChannel(adsChannel);

        AppUtils.applyThemeSetting();

        AlarmScheduler alarmScheduler = AlarmScheduler.getInstance();
        // The alarm work runs on its own thread so that onCreate does not wait for it.
        new Thread(new AlarmRunnable(alarmScheduler, 1)).start();

        // Called after the alarm thread has started, so the two may overlap.
        OnUpgradeReceiver.migrateIfNeeded();
    }
}
