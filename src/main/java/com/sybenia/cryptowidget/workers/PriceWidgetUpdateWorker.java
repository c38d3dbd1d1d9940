/*
 * Refreshes the ticker shown by one price widget and keeps the widget's status in its preferences
 * in step. doWork reads the widget id from input data and the exchange and market from that
 * widget's configuration. It marks the widget LOADING, loads the market from the store and hands
 * it to UpdateManager.updateTicker. Each error writes CONFIG_STATUS together with
 * CONFIG_ERROR_MAIN and CONFIG_ERROR_DETAIL, then broadcasts a redraw so the widget shows the new
 * state. Every error path returns failure; this worker never asks for a retry.
 */
package com.sybenia.cryptowidget.workers;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;

import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.database.AppDatabase;
import com.sybenia.cryptowidget.enums.PriceWidgetStatus;
import com.sybenia.cryptowidget.models.entities.Market;
import com.sybenia.cryptowidget.models.exchanges.IExchange;
import com.sybenia.cryptowidget.widget.PriceWidget;

import java.io.IOException;
import java.util.UUID;

import app.ui3.RepositoryAdapter;

import exchange.ExchangeException;

import alarm.UpdateManager;
import alarm.WidgetBroadcaster;

import app.util2.AppUtils;

import app.widget.ErrorReporter;

public class PriceWidgetUpdateWorker extends Worker
{

    public PriceWidgetUpdateWorker(@NonNull Context context, @NonNull WorkerParameters params)
    {
        super(context, params);
    }

    @NonNull
    @Override
    public final Result doWork()
    {
        Data inputData = getInputData();
        // The id is read under the standard AppWidgetManager extra key and falls back to
        // INVALID_APPWIDGET_ID when absent.
        int widgetId = inputData.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

        UUID thisWorkId = getId();
        Context appContext = getApplicationContext();

        // we have nothing to do when there's no widget
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
        {
            // With no widget, the request cancels its own id and returns success, so nothing is
            // retried.
            WorkManagerImpl.getInstance(appContext).cancelWorkById(thisWorkId);
            return Result.success();
        }

        SharedPreferences preferences = PriceWidget.getPreferences(appContext, widgetId);
        String exchangeName = preferences.getString("CONFIG_EXCHANGE", null);
        String marketName = preferences.getString("CONFIG_NAME", null);
        String displayedAs = preferences.getString("CONFIG_DISPLAY_AS", null);

        try
        {
            // An unconfigured widget cancels its work, is marked NOT_CONFIGURED and redrawn, so it
            // shows that it needs setup.
            if (exchangeName == null || marketName == null)
            {
                WorkManagerImpl.getInstance(appContext).cancelWorkById(thisWorkId);

                preferences.edit().putString("CONFIG_STATUS", PriceWidgetStatus.NOT_CONFIGURED.name()).commit();
                WidgetBroadcaster.updatePriceWidget(widgetId);
                return Result.failure();
            }

            String statusName = preferences.getString("CONFIG_STATUS", null);

            // LOADING is written and broadcast only when it is not already the stored status,
            // which avoids a redundant redraw.
            if (statusName == null || !statusName.equals(PriceWidgetStatus.LOADING.name()))
            {
                preferences.edit().putString("CONFIG_STATUS", PriceWidgetStatus.LOADING.name()).commit();
                WidgetBroadcaster.updatePriceWidget(widgetId);
            }

            IExchange exchangeInstance = AppUtils.getExchange(exchangeName);

            AppDatabase database = AppDatabase.instance;
            RepositoryAdapter marketsDao = RepositoryAdapter.getMarketInstance();

            Market market = marketsDao.getMarket(exchangeName, marketName);

            UpdateManager.updateTicker(exchangeInstance, market, true, null, 3);

            return Result.success();
        }
        catch (ExchangeException exchangeException)
        {
            // network problem
            if (exchangeException.getCause() instanceof IOException)
            {
                // An IOException cause is shown as a network problem with the cause's own message
                // and, unlike other exchange errors, is not reported.
                preferences.edit().putString("CONFIG_STATUS", PriceWidgetStatus.ERROR.name())
                        .putString("CONFIG_ERROR_MAIN", AppUtils.getStringResource(R.string.network_problem))
                        .putString("CONFIG_ERROR_DETAIL", exchangeException.getCause().getMessage())
                        .commit();

                WidgetBroadcaster.updatePriceWidget(widgetId);
            }
            // other error
            else
            {
                // The detail text formats the market name first and the exchange name second into
                // the resource string.
                preferences.edit().putString("CONFIG_STATUS", PriceWidgetStatus.ERROR.name())
                        .putString("CONFIG_ERROR_MAIN", AppUtils.getStringResource(R.string.ticker_problem))
                        .putString("CONFIG_ERROR_DETAIL", String.format(AppUtils.getStringResource(R.string.price_widget_ticker_for_market_not_loading), marketName, exchangeName))
                        .commit();

                WidgetBroadcaster.updatePriceWidget(widgetId);

                ErrorReporter.reportError(exchangeException.getMessage(), exchangeException);
            }

            return Result.failure();
        }
        catch (Exception e)
        {
            // Any other error gets the same ticker-problem texts as a non-network exchange error,
            // and is also reported.
            ErrorReporter.reportError("PriceWidgetUpdateWorker", e);

            preferences.edit().putString("CONFIG_STATUS", PriceWidgetStatus.ERROR.name())
                    .putString("CONFIG_ERROR_MAIN", AppUtils.getStringResource(R.string.ticker_problem))
                    .putString("CONFIG_ERROR_DETAIL", String.format(AppUtils.getStringResource(R.string.price_widget_ticker_for_market_not_loading), marketName, exchangeName))
                    .commit();

            WidgetBroadcaster.updatePriceWidget(widgetId);
            return Result.failure();
        }
    }
}
