/*
 * Briefly runs in the foreground to start an alarm vibration. It posts a notification on the
 * periodic price updates channel whose tap opens MainActivity, starts a repeating vibration
 * waveform, and then asks to be stopped. Returning START_NOT_STICKY means the system does not
 * recreate the service after it is killed.
 */
package com.sybenia.cryptowidget.services;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;

import app.util2.AppUtils;

import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.ui.main.MainActivity;

import androidx.core.app.NotificationCompat;

public class AlarmForegroundService extends Service {

    @Override
    public final IBinder onBind(Intent intent) {

        return null;

    }

    @Override
    public final void onCreate() {

        super.onCreate();

    }

    @Override
    public final void onDestroy() {

        super.onDestroy();

    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {

        final PendingIntent contentIntent =
                PendingIntent.getActivity(this,
                        0,
                        new Intent(this, MainActivity.class),
                        PendingIntent.FLAG_IMMUTABLE);

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "CHANNEL_PERIODIC_PRICE_UPDATES");

        builder.setContentTitle(AppUtils.getStringResource(R.string.alarmforegroundservice_title));
        builder.setSmallIcon(R.drawable.ic_alarm_flash);
        builder.setContentIntent(contentIntent);

        // Id 100000 is nonzero, as startForeground requires, and the call follows the notification
        // build so the service is promoted before the vibration starts.
        startForeground(100000, builder.build());

        Vibrator vibrator = AppUtils.getVibrator();

        // The timings pair with the amplitudes below: 0 ms silent, 1000 ms at full strength 255,
        // 500 ms silent, 2000 ms at 128. Repeat index 0 loops the whole 3.5 s cycle until the
        // vibration is cancelled.
        long[] pattern = {0L, 1000L, 500L, 2000L};

        int[] amplitudes = {0, 255, 0, 128};

        VibrationEffect vibrationEffect = VibrationEffect.createWaveform(pattern, amplitudes, 0);

        vibrator.vibrate(vibrationEffect);

        stopSelf();

        return START_NOT_STICKY;

    }

}
