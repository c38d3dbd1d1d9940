/*
 * Reacts to system broadcasts about alarms, boot and app updates. A change in the exact-alarm
 * permission forces a price refresh, and boot completion re-arms alarms on a new thread. A package
 * replacement runs a migration that happens once per stored version: it records the version,
 * forces a price refresh, schedules exchange updates and reschedules alarms. The locked-boot and
 * channel-block actions do nothing.
 */
package com.sybenia.cryptowidget.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import alarm.AlarmRunnable;
import alarm.AlarmScheduler;

import update.PriceUpdater;
import app.widget.ExchangeWorkScheduler;

import com.sybenia.cryptowidget.CryptoWidgetApplication;

import java.util.concurrent.Executors;

public class OnUpgradeReceiver extends BroadcastReceiver {

    public static final int UNSET_VALUE = 0;

    /* runs the migration only once per stored `VERSION_CODE` */
    public static void migrateIfNeeded() {

        Context context = CryptoWidgetApplication.appContext;
        SharedPreferences preferences = context.getSharedPreferences("default", Context.MODE_PRIVATE);

        final int appLatestVersionCode = 150;
        // On a fresh install the stored value defaults to 0, which never equals 150, so the
        // migration also runs on first use.
        final int savedVersionCode = preferences.getInt("VERSION_CODE", UNSET_VALUE);

        if (appLatestVersionCode == savedVersionCode) return;

        System.out.println("ACTION_MY_PACKAGE_REPLACED called!!");

        // The version is recorded before the refresh and scheduling steps. A later call therefore
        // returns early even if those steps threw. apply() writes to disk asynchronously.
        preferences.edit().putInt("VERSION_CODE", appLatestVersionCode).apply();

        PriceUpdater.refresh(true);
        ExchangeWorkScheduler.scheduleExchangeUpdates();

        AlarmScheduler scheduler = AlarmScheduler.getInstance();
        // Alarm rescheduling runs on its own thread, not on the caller's thread. This path passes
        // 0 to AlarmRunnable, while the boot path passes 1.
        new Thread(new AlarmRunnable(scheduler, 0)).start();

    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        final String action = intent.getAction();

        // A broadcast without an action is ignored, which also keeps the string switch from
        // throwing on null.
        if (action == null) return;

        switch (action) {

            case "android.app.action.SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED":
                PriceUpdater.refresh(true);
                break;

            case "android.intent.action.LOCKED_BOOT_COMPLETED":
                // TODO: this starts none of our jobs!
                break;

            case "android.intent.action.BOOT_COMPLETED":
                AlarmScheduler scheduler = AlarmScheduler.getInstance();
                new Thread(new AlarmRunnable(scheduler, 1)).start();
                break;

            case "android.intent.action.MY_PACKAGE_REPLACED":
                migrateIfNeeded();
                break;

            case "android.app.action.NOTIFICATION_CHANNEL_BLOCK_STATE_CHANGED":
                break;

        }

    }

}
