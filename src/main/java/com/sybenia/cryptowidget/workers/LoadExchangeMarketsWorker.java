/*
 * Loads the market list of one exchange and writes it to the market store. doWork resolves the
 * exchange from a class name in its input data by calling that class's static getInstance. It
 * fetches the raw symbols response, lets the exchange parse it and filters the result, then hands
 * it first to CoinSync and then to the market repository. The two static factories build the
 * one-time and the 30-day periodic requests; both carry that class name under the key Exchange,
 * which doWork reads back.
 */
package com.sybenia.cryptowidget.workers;

import android.content.Context;
import android.util.Log;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import retrofit2.Call;
import retrofit2.Response;

import com.sybenia.cryptowidget.database.AppDatabase;
import com.sybenia.cryptowidget.models.entities.Market;
import com.sybenia.cryptowidget.models.exchanges.IExchange;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import okhttp3.ResponseBody;

import kotlin.collections.CollectionsKt;

import alarm.CoinSync;
import alarm.FilterPredicate2;

import app.ui3.RepositoryAdapter;

import api.ApiFactory;
import app.widget.CryptoApi;

public class LoadExchangeMarketsWorker extends Worker
{

    public LoadExchangeMarketsWorker(Context context, WorkerParameters params)
    {
        super(context, params);
    }

    @Override
    public final Result doWork()
    {

        // load Exchange by input data
        String exchangeClassName = getInputData().getString("Exchange");

        IExchange exchangeInstance = null;

        try
        {
            // Passing null to invoke works because getInstance is called as a static method; any
            // lookup or invocation error leaves exchangeInstance null, and the check below fails
            // the run.
            exchangeInstance = (IExchange) Class.forName(exchangeClassName).getMethod("getInstance").invoke(null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (exchangeInstance == null)
        {
            return Result.failure();
        }

        CryptoApi apiService = ApiFactory.getApi();
        // Each exchange supplies its own symbols URL, so this one API call serves every exchange.
        Call<ResponseBody> marketsCall = apiService.getMarkets(exchangeInstance.getUrlSymbols());

        try
        {
            Response<ResponseBody> marketsResponse = marketsCall.execute();
            if (marketsResponse.isSuccessful())
            {
                ResponseBody marketsBody = marketsResponse.body();

                if (marketsBody != null)
                {
                    // The exchange parses the raw body text into markets, and the mode-6
                    // FilterPredicate2 decides which of them are kept.
                    List<Market> markets = (List<Market>) exchangeInstance.getMarkets(marketsBody.string()).stream()
                            .filter(new FilterPredicate2(6)).collect(Collectors.toList());

                    AppDatabase database = AppDatabase.instance;
                    RepositoryAdapter marketsDao = RepositoryAdapter.getMarketInstance();

                    // Coins and markets are both fed the same filtered list, coins first.
                    CoinSync.updateCoins(markets);
                    marketsDao.updateAll(markets);
                }
                else {
                    // A successful response with no body still counts as a failed load.
                    return Result.failure();
                }
            }
            else
            {
                return Result.failure();
            }
        }
        catch (Exception e)
        {
            // exchangeInstance cannot be null here, because a null instance already returned
            // failure above.
            Log.e("LoadExchangeMarketsWorker", "Error loading Exchange " + exchangeInstance.getName(), e);
            return Result.failure();
        }

        return Result.success();
    }

    public static OneTimeWorkRequest createOneTimeRequest(IExchange exchange)
    {
        // Runs only with a network connection; the other constraint flags are false and the
        // content-URI trigger set is empty. The tags, exchange name and OneTime, let the request
        // be looked up by exchange and kind.
        return new OneTimeWorkRequest.Builder(LoadExchangeMarketsWorker.class)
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
                .setInputData(
                        new Data.Builder().putAll(
                                new HashMap<String, Object>() {{put("Exchange", exchange.getClass().getCanonicalName());}}
                                ).build()
                )
                .addTag(exchange.getName())
                .addTag("OneTime")
                .build();
    }

    public static PeriodicWorkRequest createPeriodicRequest(IExchange exchange)
    {
        // Same connectivity constraint and input as the one-time request, repeating every 30 days
        // with linear backoff from WorkManager's minimum delay, and tagged Periodic instead of
        // OneTime.
        return new PeriodicWorkRequest.Builder(LoadExchangeMarketsWorker.class, 30, TimeUnit.DAYS)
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
                .setBackoffCriteria(androidx.work.BackoffPolicy.LINEAR, androidx.work.WorkRequest.MIN_BACKOFF_MILLIS, TimeUnit.MILLISECONDS)
                .setInputData(
                        new Data.Builder().putAll(
                                new HashMap<String, Object>() {{put("Exchange", exchange.getClass().getCanonicalName());}}
                        ).build()
                        )
                .addTag(exchange.getName())
                .addTag("Periodic")
                .build();
    }
}
