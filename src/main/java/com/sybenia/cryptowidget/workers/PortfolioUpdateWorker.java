/*
 * Recalculates one portfolio's value in the background and, on an unexpected error, flags the
 * widgets that asked for it. Requests come either from createOneTimeRequest, which records the
 * asking small and big widget ids, or from createAlarmRequest, which records none but passes an
 * alarm flag; both encode their input through buildInputData. doWork gates alarm runs through
 * AlarmScheduler and cancels itself when the portfolio no longer exists. It skips the network for
 * a portfolio with no items and otherwise calls UpdateManager.updatePortfolio. Exchange errors are
 * retried; other errors write an ERROR status into each asking widget's preferences and redraw it.
 */
package com.sybenia.cryptowidget.workers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkRequest;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;

import com.sybenia.cryptowidget.database.AppDatabase;
import com.sybenia.cryptowidget.enums.PortfolioBigStatus;
import com.sybenia.cryptowidget.enums.PortfolioSmallStatus;
import com.sybenia.cryptowidget.models.entities.Portfolio;
import com.sybenia.cryptowidget.widget.PortfolioBigWidget;
import com.sybenia.cryptowidget.widget.PortfolioSmallWidget;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.concurrent.TimeUnit;

import app.db.PortfolioDao;

import kotlin.collections.CollectionsKt;

import alarm.AlarmScheduler;
import alarm.UpdateManager;
import alarm.WidgetBroadcaster;

import exchange.ExchangeException;

import app.widget.ErrorReporter;

public class PortfolioUpdateWorker extends Worker
{

    /**
     * Key names must match between doWork and buildInputData.
     */
    static final String KEY_PORTFOLIO_ID = "PORTFOLIO_ID";
    static final String KEY_SOURCE_SMALL_WIDGET_ID = "SOURCE_PORTFOLIO_SMALL_WIDGET_ID";
    static final String KEY_SOURCE_BIG_WIDGET_ID = "SOURCE_PORTFOLIO_BIG_WIDGET_ID";
    static final String ALARM_TIMER = "ALARM_TIMER";

    public PortfolioUpdateWorker(@NonNull Context appContext, @NonNull WorkerParameters params)
    {
        super(appContext, params);
    }

    @NonNull
    @Override
    public final Result doWork()
    {
        Data inputData = getInputData();
        // -1 means no id was stored; for the widget ids, 0 means no widget asked, which the error
        // handler checks.
        int portfolioId = inputData.getInt(KEY_PORTFOLIO_ID, -1);
        int smallWidgetId = inputData.getInt(KEY_SOURCE_SMALL_WIDGET_ID, 0);
        int bigWidgetId = inputData.getInt(KEY_SOURCE_BIG_WIDGET_ID, 0);


        final boolean isAlarmTimer = inputData.getBoolean(PortfolioUpdateWorker.ALARM_TIMER, false);

        if (isAlarmTimer)
        {
            // Only ids of 1 or more are claimed, under the pair Portfolio and the id as text, for
            // example Portfolio and "42".
            if (portfolioId >= 1)
            {
                if (!AlarmScheduler.tryClaimUpdate("Portfolio", String.valueOf(portfolioId)))
                {
                    Log.d("PortfolioUpdateWorker", "The Portfolio was run too recently.");
                    // A refused claim ends the run as success, so WorkManager does not retry it.
                    return Result.success();
                }
            }
            // no valid portfolio id: never claimed
            else
            {
                Log.d("PortfolioUpdateWorker", "The Portfolio was run too recently.");
                // An alarm run without a valid id also ends as success, with no claim and no
                // update.
                return Result.success();
            }
        }


        Log.d("PortfolioUpdateWorker", "RUNNING PortfolioUpdateWorker portfolioId=" + portfolioId);

        AppDatabase database = AppDatabase.instance;
        PortfolioDao portfolioDao = PortfolioDao.getInstance();
        Portfolio portfolio = portfolioDao.getPortfolio(portfolioId);

        Context appContext = getApplicationContext();

        if (portfolio == null)
        {
            // The portfolio is gone, so this request cancels itself by its own id and writes
            // nothing.
            WorkManagerImpl.getInstance(appContext).cancelWorkById(this.getId());
            return Result.success();
        }

        try
        {
            // With no items there is nothing to price; only the value broadcast goes out, with no
            // exchange call.
            if (portfolioDao.getPortfolioItems(portfolioId).isEmpty())
            {
                WidgetBroadcaster.updatePortfolioValue(portfolioId);
                return Result.success();
            }

            UpdateManager.updatePortfolio(portfolioId);
            return Result.success();
        }
        catch (ExchangeException exchangeException)
        {
            // Retries follow the linear backoff set in the request builders; no attempt limit is
            // applied here.
            return Result.retry();
        }
        catch (Exception e)
        {
            // Every other error is reported and marks each asking widget, that is each one with a
            // nonzero id, as ERROR.
            ErrorReporter.reportError("PortfolioUpdateWorker", e);

            // Small widget:
            if (smallWidgetId != 0)
            {
                SharedPreferences preferences = PortfolioSmallWidget.getPreferences(appContext, smallWidgetId);
                // commit writes synchronously, so the status is stored before the broadcast makes
                // the widget redraw.
                preferences.edit().putString("CONFIG_STATUS", PortfolioSmallStatus.ERROR.name()).commit();
                WidgetBroadcaster.updateSmallPortfolioWidget(smallWidgetId);
            }

            // Big widget
            if (bigWidgetId != 0)
            {
                SharedPreferences preferences = PortfolioBigWidget.getWidgetPreferences(appContext, bigWidgetId);
                preferences.edit().putString("CONFIG_STATUS", PortfolioBigStatus.ERROR.name()).commit();
                WidgetBroadcaster.updateBigPortfolioWidget(bigWidgetId);
            }

            // Failure is final for WorkManager, so this run is not retried.
            return Result.failure();
        }

    }

    /**
     * Built on behalf of widgets: their ids are stored so a failure can mark them, and the alarm
     * flag is always false, so no claim is made. Both builders tag the request Portfolio-<id>, for
     * example Portfolio-42, plus OneTime.
     */
    public static OneTimeWorkRequest createOneTimeRequest(int portfolioId, int smallWidgetId, int bigWidgetId)
    {
        return new OneTimeWorkRequest.Builder(PortfolioUpdateWorker.class)
                .setConstraints(
                        new Constraints(
                                NetworkType.CONNECTED,    // Only works with an internet connection
                                false,
                                false,
                                false,
                                false,
                                -1,
                                -1,
                                CollectionsKt.toSet(new LinkedHashSet<>())
                        ))
                .setBackoffCriteria(BackoffPolicy.LINEAR, WorkRequest.MIN_BACKOFF_MILLIS, TimeUnit.MILLISECONDS)
                .setInputData(buildInputData(portfolioId, smallWidgetId, bigWidgetId, false))
                .addTag("Portfolio-" + portfolioId)
                .addTag("OneTime")
                .build();
    }

    @NonNull
    public static OneTimeWorkRequest createAlarmRequest(int portfolioId, boolean isAlarmTimer)
    {
        // Alarm variant: both widget ids are stored as 0, so an error marks no widget, and the
        // caller sets the alarm flag.
        return new OneTimeWorkRequest.Builder(PortfolioUpdateWorker.class)
                .setConstraints(
                        new Constraints(
                                NetworkType.CONNECTED,    // Only works with an internet connection
                                false,
                                false,
                                false,
                                false,
                                -1,
                                -1,
                                CollectionsKt.toSet(new LinkedHashSet<>())
                        ))
                .setBackoffCriteria(BackoffPolicy.LINEAR, WorkRequest.MIN_BACKOFF_MILLIS, TimeUnit.MILLISECONDS)
                .setInputData(buildInputData(portfolioId, 0, 0, isAlarmTimer))
                .addTag("Portfolio-" + portfolioId)
                .addTag("OneTime")
                .build();
    }

    /**
     * Writes all four values under the key constants doWork reads back; the flag is boxed because
     * the map holds Objects.
     */
    public static Data buildInputData(int portfolioId, int smallWidgetId, int bigWidgetId, boolean isAlarmTimer)
    {
        return new Data.Builder().putAll(
                new HashMap<String, Object>()
                {
                    {
                        put(PortfolioUpdateWorker.KEY_PORTFOLIO_ID, portfolioId);
                        put(PortfolioUpdateWorker.KEY_SOURCE_SMALL_WIDGET_ID, smallWidgetId);
                        put(PortfolioUpdateWorker.KEY_SOURCE_BIG_WIDGET_ID, bigWidgetId);
                        put(PortfolioUpdateWorker.ALARM_TIMER, Boolean.valueOf(isAlarmTimer));
                    }
                }
        ).build();
    }
}
