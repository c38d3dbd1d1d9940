/*
 * Routes alarm broadcasts. A load-ticker action enqueues a one-time WorkManager request, and the
 * force-exact variant also runs a market refresh on a background executor. A disable action runs a
 * widget update task and then continues into dismiss handling, which cancels the alarm's
 * notification and clears stale notifications. A broadcast that fails the id-or-action check is
 * dropped before any work starts.
 */
package com.sybenia.cryptowidget.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import alarm.AlarmNotifier;
import alarm.AlarmScheduler;

import app.ui3.RepositoryAdapter;

import task.MarketRefreshTask;

import app.widget.AlarmRepositoryHolder;
import app.widget.WidgetUpdateTask;

import androidx.work.OneTimeWorkRequest;

import com.sybenia.cryptowidget.workers.LoadTickerWorker;
import com.sybenia.cryptowidget.workers.PortfolioUpdateWorker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import androidx.core.app.NotificationManagerCompat;

public class AlarmActionReceiver extends BroadcastReceiver {

    public static final int NO_ALARM_ID = 0x00000000;

    @Override
    public final void onReceive(Context context, Intent intent) {

        // A missing ALARM_ID gives -1. That fails the positive-id test, so only the load-ticker or
        // portfolio actions get past the validity check without an id.
        final int alarmId = intent.getIntExtra("ALARM_ID", -1);
        final String action = intent.getAction();

        if (!isValidAction(alarmId, action)) return;

        assert action != null;

        switch (action) {

            // Both actions take the same enqueue path. The force-exact one is told apart again
            // further down to add the immediate refresh.
            case "com.sybenia.broadcast.receiver.LOAD_TICKER_ALARM_MANAGER":
            case "com.sybenia.broadcast.receiver.LOAD_TICKER_ALARM_MANAGER_FORCE_EXACT":

                intent.getStringExtra("WORK_NAME");
                final String exchange = intent.getStringExtra("EXCHANGE");
                final String marketName = intent.getStringExtra("MARKET_NAME");

                // For the "Portfolio" exchange, MARKET_NAME carries the portfolio id as decimal
                // text. Integer.parseInt throws NumberFormatException on non-numeric text, for
                // example "BTC-USD".
                if (exchange.equals("Portfolio")) {

                    AlarmScheduler scheduler = AlarmScheduler.getInstance();
                    OneTimeWorkRequest workRequest =
                            PortfolioUpdateWorker.createAlarmRequest(Integer.parseInt(marketName), true);
                    scheduler.workManager.enqueue(workRequest);

                } else {

                    AlarmScheduler scheduler = AlarmScheduler.getInstance();
                    OneTimeWorkRequest workRequest = LoadTickerWorker.createOneTimeRequest(exchange, marketName, true);
                    scheduler.workManager.enqueue(workRequest);

                }

                if (action.equals("com.sybenia.broadcast.receiver.LOAD_TICKER_ALARM_MANAGER_FORCE_EXACT")) {

                    // The executor is shut down right after execute. The submitted task still runs
                    // to completion, but the executor accepts no more work, so its thread ends
                    // when the task does.
                    ExecutorService executor = Executors.newSingleThreadExecutor();

                    executor.execute(new MarketRefreshTask(exchange, marketName, 0));
                    executor.shutdown();

                }

                break;

            // There is no break at the end of this case, so the notification cancel below also
            // runs for disabled alarms.
            case "com.sybenia.broadcast.receiver.DISABLE_ALARM":

                RepositoryAdapter dao = AlarmRepositoryHolder.repository;

                ExecutorService executor = Executors.newSingleThreadExecutor();

                executor.execute(new WidgetUpdateTask(alarmId, 0));
                executor.shutdown();

                // falls through: a disabled alarm is also dismissed

            case "com.sybenia.broadcast.receiver.DISMISS":

                RepositoryAdapter notifierDao = AlarmNotifier.database;

                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                // The tag is null and the id is the alarm id, so only a notification posted under
                // that exact id and no tag is removed.
                notificationManager.cancel(null, alarmId);

                AlarmNotifier.clearStaleNotifications(context);

        }

    }

    /**
     * An id of 1 or more accepts any action. Otherwise the action must contain one of the two
     * texts: with alarmId -1, "…LOAD_TICKER_ALARM_MANAGER_FORCE_EXACT" passes because it contains
     * the load-ticker text, while DISMISS is rejected.
     */
    private boolean isValidAction(final int alarmId, final String action) {

        return alarmId >= 1 ||
                (action != null &&
                        (action.contains("com.sybenia.broadcast.receiver.LOAD_TICKER_ALARM_MANAGER") ||
                                action.contains("com.sybenia.broadcast.receiver.PORTFOLIO_ALARM_MANAGER")));

    }

}
