/*
 * Refreshes the ticker of one market on one exchange in the background. Callers build the request
 * with createOneTimeRequest, whose input from buildInputData names the exchange and market and
 * says whether an alarm triggered the run; doWork reads the same keys back. Alarm-triggered runs
 * first claim the update through AlarmScheduler and stop if the claim is refused. The ticker
 * itself is loaded by UpdateManager.updateTicker. Exchange errors are retried with linear backoff
 * until the fourth attempt, while other errors fail at once.
 */
package com.sybenia.cryptowidget.workers;

import android.content.Context;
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

import com.sybenia.cryptowidget.database.AppDatabase;
import com.sybenia.cryptowidget.models.entities.Market;
import com.sybenia.cryptowidget.models.exchanges.IExchange;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.concurrent.TimeUnit;

import app.ui3.RepositoryAdapter;

import kotlin.collections.CollectionsKt;

import exchange.ExchangeBusyException;
import exchange.ExchangeException;

import alarm.AlarmScheduler;
import alarm.UpdateManager;

import app.util2.AppUtils;

import app.widget.ErrorReporter;

/**
 * Updates the ticker of a single market
 */
public class LoadTickerWorker extends Worker
{
    /**
     * Input-data keys shared by buildInputData and doWork; changing a key on only one side makes
     * doWork read null and fail.
     */
    static final String KEY_EXCHANGE = "KEY_EXCHANGE";
    static final String KEY_MARKET = "KEY_MARKET";
    static final String ALARM_TIMER = "ALARM_TIMER";

    public LoadTickerWorker(@NonNull Context appContext, @NonNull WorkerParameters params)
    {
        super(appContext, params);
    }

    @NonNull
    @Override
    public final Result doWork()
    {
        Data inputData = getInputData();
        String exchangeName = inputData.getString(KEY_EXCHANGE);
        String marketName = inputData.getString(KEY_MARKET);

        // A missing flag defaults to false, meaning a normal run that makes no claim.
        final boolean isAlarmTimer = inputData.getBoolean(ALARM_TIMER, false);
        Log.d("LoadTickerWorker", "RUNNING LOADTICKERWORKER " + exchangeName + " / " + marketName);

        if (exchangeName == null || marketName == null)
        {
            return Result.failure();
        }

        if (isAlarmTimer)
        {
            // A refused claim still returns success, so WorkManager neither retries the run nor
            // records it as failed.
            if (!AlarmScheduler.tryClaimUpdate(exchangeName, marketName))
            {
                return Result.success();
            }
        }

        try
        {
            AppDatabase database = AppDatabase.instance;
            RepositoryAdapter marketsDao = RepositoryAdapter.getMarketInstance();

            IExchange exchangeInstance = AppUtils.getExchange(exchangeName);
            Market market = marketsDao.getMarket(exchangeName, marketName);

            // A market absent from the store fails the run without a retry.
            if (market == null)
            {
                return Result.failure();
            }

            UpdateManager.updateTicker(exchangeInstance, market, true, null, 3);

            return Result.success();
        }
        catch (ExchangeException exchangeException)
        {
            // getRunAttemptCount starts at 0, so attempts 0, 1 and 2 retry, and the fourth run,
            // with count 3, reports and gives up.
            if (this.getRunAttemptCount() >= 3)
            {
                ErrorReporter.reportError(exchangeException.getMessage(), exchangeException);
                return Result.failure();
            }

            return Result.retry();
        }
        catch (ExchangeBusyException busyException)
        {
            // A busy exchange fails quietly, with no report and no retry.
            return Result.failure();
        }
        catch (Exception e)
        {
            ErrorReporter.reportError(e.getMessage(), e);
            return Result.failure();
        }

    }

    @NonNull
    public static OneTimeWorkRequest createOneTimeRequest(String exchangeName, String marketName, boolean isAlarmTimer)
    {
        // Tagged as market@exchange, for example ETH-BTC@X for market ETH-BTC on exchange X, so
        // all requests for one market share a tag.
        return new OneTimeWorkRequest.Builder(LoadTickerWorker.class)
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
                .setInputData(buildInputData(exchangeName, marketName, isAlarmTimer))
                .addTag(marketName + "@" + exchangeName)
                .addTag("OneTime")
                .build();
    }

    @NonNull
    public static Data buildInputData(String exchangeName, String marketName, boolean isAlarmTimer)
    {
        // The anonymous HashMap gathers the three values for putAll under the same constants
        // doWork reads.
        return new Data.Builder().putAll(
                new HashMap<String, Object>()
                {
                    {
                        put(LoadTickerWorker.KEY_EXCHANGE, exchangeName);
                        put(LoadTickerWorker.KEY_MARKET, marketName);
                        put(LoadTickerWorker.ALARM_TIMER, Boolean.valueOf(isAlarmTimer));
                    }
                }
        ).build();
    }
}
