/*
 * Draws and refreshes a home-screen price widget from per-widget SharedPreferences, choosing
 * between an ad rotation, a price view, an error view and a not-configured view. updateWidget is
 * the hub: onUpdate and onReceive reach it, and it reads CONFIG_STATUS, the premium flags and the
 * next ad time to pick one of the getViewsFor… builders. The builders catch their own failures and
 * return the error view instead, except that getViewsForAds passes FlowException up to
 * updateWidget. saveTickerData and updatePremiumStatus commit values that the builders later read
 * back as strings. A tap on the price sends a RELOAD_DATA broadcast back to this provider, which
 * queues a PriceWidgetUpdateWorker and marks the widget LOADING, while the ad view's clear button
 * sends CLEAR_AD, which postpones ads.
 */
package com.sybenia.cryptowidget.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import alarm.DateUtils;
import alarm.LocaleContext;
import alarm.LocaleUtils;
import alarm.WidgetBroadcaster;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import kotlin.collections.CollectionsKt;

import com.sybenia.cryptowidget.CryptoWidgetApplication;
import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.enums.PriceWidgetStatus;
import com.sybenia.cryptowidget.models.entities.Ad;
import com.sybenia.cryptowidget.models.entities.Ticker;
import com.sybenia.cryptowidget.ui.main.MainActivity;
import com.sybenia.cryptowidget.ui.pricewidget.PriceWidgetConfigurationActivity;
import com.sybenia.cryptowidget.workers.PriceWidgetUpdateWorker;

import exchange.FlowException;

import com.google.gson.Gson;

import alarm.ImageUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.widget.ErrorReporter;

import app.ui3.RepositoryAdapter;

import tasks.ExchangeMarketRunnable;

import tools.WidgetAds;

import app.util2.AppUtils;

public class PriceWidget extends AppWidgetProvider
{
    public static final int ZERO = 0;

    /**
     * Builds the ad view: each showable ad becomes one child of a ViewFlipper, plus a clear
     * button. Returns the view when at least one ad could be shown and throws FlowException when
     * none could, so updateWidget can push the next ad time forward and draw the status view
     * instead. Any other failure is reported and turned into the error view. updateWidget calls it
     * only when CONFIG_ADS is stored.
     */
    public static RemoteViews getViewsForAds(Context context, AppWidgetManager appWidgetManager, SharedPreferences widgetPrefs, int appWidgetId) throws FlowException
    {
        RemoteViews views = new RemoteViews(context.getPackageName(), AppUtils.getThemedLayout(R.layout.price_widget_ad));

        // These maximum width and height options are in dp; they are converted to pixels below as
        // bounds for decoding ad images.
        Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
        int widthLimit = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
        int heightLimit = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);

        try
        {
            String adJson = widgetPrefs.getString("CONFIG_ADS", null);
            // CONFIG_ADS holds a JSON array of Ad, and the type token supplies the generic list
            // type for Gson. If parsing yields null, the isEmpty call below throws and the general
            // catch shows the error view.
            List<Ad> ads = new Gson().fromJson(adJson, new PriceWidgetAdListTypeToken().getType());

            int widgetWidth = ImageUtils.getDisplayWidth();

            double widthPerAd = 0.0;

            if (ads.isEmpty() == false)
            {
                // Each ad gets half of an equal share of the display width, e.g. a width of 1080
                // px with 3 ads gives 1080 / 6 = 180. The guard leaves 0 for an empty list, which
                // then adds no ads and ends in FlowException.
                widthPerAd = (double) widgetWidth / (ads.size() * 2);
            }

            // count is both the number of ads added so far and the index mixed into each ad's
            // request code, so it only advances for ads that are actually shown.
            int count = 0;
            for (Ad ad : ads)
            {
                // An ad is tried when it is text-only (no image URL) or its image has been
                // downloaded; an ad whose image is still pending is skipped on this pass and can
                // appear on a later update.
                if (ad.getAdContentImageUrl() == null || ad.getDownloadedImagePath() != null)
                {
                    RemoteViews adView = new RemoteViews(context.getPackageName(), R.layout.remoteview_pricewidget_adview);

                    // Set true only by a decoded image or by non-null text; an ad with neither is
                    // dropped without moving count.
                    boolean adLoadSuccess = false;
                    if (ad.getAdContentImageUrl() == null)
                    {
                        adView.setViewVisibility(R.id.ad_imageview, View.GONE);
                    }
                    else
                    {
                        try
                        {
                            String path = ad.getDownloadedImagePath();
                            // The decode targets widthPerAd, bounded by the widget's maximum size
                            // in pixels; a null bitmap leaves adLoadSuccess false, so the ad then
                            // depends on its text.
                            Bitmap adBitmap = ImageUtils.decodeScaledBitmap((int)widthPerAd, ImageUtils.dpToPx(context, widthLimit), ImageUtils.dpToPx(context, heightLimit), path);

                            if (adBitmap != null)
                            {
                                adView.setImageViewBitmap(R.id.ad_imageview, adBitmap);
                                adView.setViewVisibility(R.id.ad_imageview, View.VISIBLE);
                                adLoadSuccess = true;
                            }
                        }
                        catch (Exception adEx)
                        {
                            // A failed decode is reported but does not stop the loop; the ad can
                            // still be shown if it has text.
                            ErrorReporter.reportError(adEx.getMessage(), adEx);
                        }
                    }

                    if (ad.getAdContentText() == null)
                    {
                        adView.setViewVisibility(R.id.ad_textview, View.GONE);
                    }
                    else
                    {
                        adView.setTextViewText(R.id.ad_textview, ad.getAdContentText());
                        adView.setViewVisibility(R.id.ad_textview, View.VISIBLE);

                        // need at least an image or some text
                        adLoadSuccess = true;
                    }

                    if (adLoadSuccess)
                    {
                        // The URL "GoPremium" opens MainActivity instead of a browser; any other
                        // non-null URL opens through ACTION_VIEW, and a null URL leaves the ad
                        // without a click action.
                        if (ad.getUrl() != null && ad.getUrl().equals("GoPremium"))
                        {
                            Intent goPremiumIntent = new Intent(context, MainActivity.class);
                            // A random UUID in the action makes every go-premium intent distinct
                            // under Intent equality, so it never matches a PendingIntent created
                            // earlier.
                            goPremiumIntent.setAction("com.example.cryptowidget.GO_TO_PREMIUM_ACTION" + UUID.randomUUID());
                            // The last id is the ad's index, so with three shown ads the request
                            // codes are built from 0, 1 and 2.
                            PendingIntent goPremiumPendingIntent = PendingIntent.getActivity(
                                context,
                                WidgetBroadcaster.combineIds(
                                    600000000, appWidgetId, 0, count),
                                goPremiumIntent,
                                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
                            adView.setOnClickPendingIntent(R.id.appwidget_ad_parent_grid, goPremiumPendingIntent);
                        }
                        else if (ad.getUrl() != null)
                        {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                            browserIntent.setData(Uri.parse(ad.getUrl()));

                            PendingIntent linkPendingIntent = PendingIntent.getActivity(
                                context,
                                WidgetBroadcaster.combineIds(
                                    600000000, appWidgetId, 0, count),
                                browserIntent,
                                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
                            adView.setOnClickPendingIntent(R.id.appwidget_ad_parent_grid, linkPendingIntent);
                        }

                        // Only ads with an image or text reach the flipper, and count then moves
                        // to the next index.
                        views.addView(R.id.appwidget_ad_viewflipper, adView);
                        count++;
                    }
                }
                else
                {
                    Log.d("PriceWidget", "Image not yet loaded: " + ad.getAdContentImageUrl());
                }
            }

            // A single ad gets the largest flip interval so the flipper stays on it; with none,
            // FlowException tells updateWidget to reschedule rather than show an empty flipper.
            if (count == 1)
            {
                views.setInt(R.id.appwidget_ad_viewflipper, "setFlipInterval", Integer.MAX_VALUE);
            }
            else if (count == 0)
            {
                throw new FlowException();
            }

            // The clear button shows the configured coin's icon.
            ImageUtils.setCoinIcon(views, R.id.appwidget_ad_clear, widgetPrefs.getString("CONFIG_COIN_SYMBOL", null));

            Intent clearAdIntent = new Intent(context, PriceWidget.class);
            clearAdIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            clearAdIntent.setAction("com.example.broadcast.widget.PriceWidget.CLEAR_AD");
            // The clear button uses count + 1 as its last id, which stays apart from every ad
            // index, e.g. with 2 ads the ads use 0 and 1 and clear uses 3.
            PendingIntent clearAdPendingIntent = PendingIntent.getBroadcast(
                context,
                WidgetBroadcaster.combineIds(
                    600000000, appWidgetId, 0, count + 1),
                clearAdIntent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
            views.setOnClickPendingIntent(R.id.appwidget_ad_clear, clearAdPendingIntent);
        }
        catch (FlowException fe)
        {
            // FlowException is rethrown ahead of the general catch so it reaches updateWidget
            // instead of becoming the error view.
            throw fe;
        }
        catch (Exception ex)
        {
            // Malformed JSON or a null ad list ends here, and the widget shows the stored error
            // text instead.
            ErrorReporter.reportError("getViewsForAds", ex);
            views = getViewsForError(context, widgetPrefs, appWidgetId);
        }

        return views;
    }

    /**
     * Builds the error view from CONFIG_ERROR_MAIN and CONFIG_ERROR_DETAIL; a message that is not
     * stored leaves the layout's own text in place. Tapping it opens the configuration activity
     * for this widget. The other builders and updateWidget fall back to it, so it reports its own
     * failures instead of throwing.
     */
    public static RemoteViews getViewsForError(Context context, SharedPreferences widgetPrefs, int appWidgetId)
    {
        RemoteViews views = new RemoteViews(context.getPackageName(), AppUtils.getThemedLayout(R.layout.price_widget_error));

        try
        {
            String mainError = widgetPrefs.getString("CONFIG_ERROR_MAIN", null);
            String detailError = widgetPrefs.getString("CONFIG_ERROR_DETAIL", null);

            if (mainError != null)
            {
                views.setTextViewText(R.id.pricewidget_error_main, mainError);
            }

            if (detailError != null)
            {
                views.setTextViewText(R.id.pricewidget_error_detail, detailError);
            }

            // open the configuration on click
            Intent configIntent = new Intent(context, PriceWidgetConfigurationActivity.class);
            configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            PendingIntent pendingConfigIntent = PendingIntent.getActivity(
                context,
                WidgetBroadcaster.combineIds(
                    600000000, appWidgetId, 0, 1),
                configIntent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
            views.setOnClickPendingIntent(R.id.pricewidget_error_grid, pendingConfigIntent);
            configIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
        }
        catch (Exception ex)
        {
            ErrorReporter.reportError("getViewsForError", ex);
            // The error layout as built so far is shown; calling this again would fail the same way.
        }

        return views;
    }

    /**
     * Builds the price view from the ticker strings that saveTickerData stores. Every amount
     * except the percentage is multiplied by the stored conversion rate, so stored values stay as
     * received and conversion happens at draw time. A malformed number makes this fall back to the
     * error view. The loading indicator is hidden here, and updateWidget shows it again for
     * LOADING.
     */
    public static RemoteViews getViewsForLoaded(Context context, SharedPreferences widgetPrefs, int appWidgetId)
    {
        RemoteViews views = new RemoteViews(context.getPackageName(), AppUtils.getThemedLayout(R.layout.price_widget));

        try
        {
            String exchangeStr = widgetPrefs.getString("CONFIG_EXCHANGE", null);
            String marketStr = widgetPrefs.getString("CONFIG_NAME", null);
            String volumeStr = widgetPrefs.getString("CONFIG_VOLUME", null);
            String coinNameStr = widgetPrefs.getString("CONFIG_COIN_NAME", null);
            String coinSymbol = widgetPrefs.getString("CONFIG_COIN_SYMBOL", null);
            String priceStr = widgetPrefs.getString("CONFIG_LAST_PRICE", null);
            String priceChangeStr = widgetPrefs.getString("CONFIG_PRICE_CHANGE", null);
            String priceChangePercentageStr = widgetPrefs.getString(
                "CONFIG_PRICE_CHANGE_PERCENTAGE", null);
            String priceLowStr = widgetPrefs.getString("CONFIG_MIN_PRICE", null);
            String priceHighStr = widgetPrefs.getString("CONFIG_MAX_PRICE", null);
            String priceConversionStr = widgetPrefs.getString("CONFIG_CONVERSION_RATE", null);
            String displayCurrencyStr = widgetPrefs.getString("CONFIG_DISPLAY_AS", null);
            String lastUpdatedStr = widgetPrefs.getString("CONFIG_LAST_UPDATED", null);

            if (marketStr != null)
            {
                // Drops the coin prefix from the market name, e.g. coin "BTC" and market "BTC-USD"
                // give "USD" for the exchange label.
                marketStr = marketStr.replace(coinSymbol + "-", "");
            }

            // Without a stored rate the multiplier is 1, so amounts show unchanged.
            BigDecimal priceConversion = BigDecimal.ONE;
            if (priceConversionStr != null)
            {
                priceConversion = new BigDecimal(priceConversionStr);
            }

            BigDecimal price = BigDecimal.ZERO;
            if (priceStr != null)
            {
                // e.g. price "100" with rate "0.9" shows as 90; fields that are not stored stay
                // zero.
                price = (new BigDecimal(priceStr)).multiply(priceConversion);
            }

            BigDecimal priceChange = BigDecimal.ZERO;
            if (priceChangeStr != null)
            {
                priceChange = (new BigDecimal(priceChangeStr).multiply(priceConversion));
            }

            BigDecimal priceChangePercentage = BigDecimal.ZERO;
            if (priceChangePercentageStr != null)
            {
                // The percentage is not converted, since a relative change is the same in any
                // currency.
                priceChangePercentage = (new BigDecimal(priceChangePercentageStr));
            }

            BigDecimal priceLow = BigDecimal.ZERO;
            if (priceLowStr != null)
            {
                priceLow = (new BigDecimal(priceLowStr).multiply(priceConversion));
            }

            BigDecimal priceHigh = BigDecimal.ZERO;
            if (priceHighStr != null)
            {
                priceHigh = (new BigDecimal(priceHighStr).multiply(priceConversion));
            }

            BigDecimal volume = BigDecimal.ZERO;
            if (volumeStr != null)
            {
                volume = (new BigDecimal(volumeStr)).multiply(priceConversion);
            }

            ImageUtils.setCoinIcon(views, R.id.appwidget_coinicon, coinSymbol);

            views.setTextViewText(R.id.appwidget_lastprice, AppUtils.formatPrice(price, displayCurrencyStr, false));
            views.setTextViewText(R.id.appwidget_percentChangeNeutral, AppUtils.formatPercent(priceChangePercentage));

            // A transparent color means no up/down color applies, so the neutral text view is
            // shown; otherwise the colored view is shown and the neutral one hidden. Both branches
            // set the text of the view they show.
            int changeColor = AppUtils.getChangeColor(priceChangePercentage.floatValue());

            if (changeColor != Color.TRANSPARENT)
            {
                views.setTextViewText(R.id.appwidget_percentChange, AppUtils.formatPercent(priceChangePercentage));
                views.setTextColor(R.id.appwidget_percentChange, changeColor);
                views.setViewVisibility(R.id.appwidget_percentChange, View.VISIBLE);
                views.setViewVisibility(R.id.appwidget_percentChangeNeutral, View.GONE);
            }
            else
            {
                views.setTextViewText(R.id.appwidget_percentChangeNeutral, AppUtils.formatPercent(priceChangePercentage));
                views.setViewVisibility(R.id.appwidget_percentChange, View.GONE);
                views.setViewVisibility(R.id.appwidget_percentChangeNeutral, View.VISIBLE);
            }
            // The volume format string receives the formatted amount and the display currency as
            // its two arguments.
            views.setTextViewText(R.id.appwidget_volume, String.format(AppUtils.getStringResource(R.string.price_widget_volume), AppUtils.formatAmount(displayCurrencyStr, volume), displayCurrencyStr));
            views.setTextViewText(R.id.appwidget_lowhigh, AppUtils.formatPriceRange(priceLow, priceHigh, displayCurrencyStr));
            // Shows "exchange (market)", or just the exchange when no market is stored.
            views.setTextViewText(R.id.appwidget_exchange, marketStr != null ? exchangeStr + " (" + marketStr + ")" : exchangeStr);
            views.setTextViewText(R.id.appwidget_time, DateUtils.formatRelativeDate(context, DateUtils.parseIsoDate(lastUpdatedStr)));
            // Hidden here so a LOADED widget shows no indicator; updateWidget turns it back on for
            // LOADING.
            views.setViewVisibility(R.id.appwidget_loading, View.GONE);

            // reload on click
            Intent reloadIntent = new Intent(context, PriceWidget.class);
            reloadIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            reloadIntent.setAction("com.example.broadcast.widget.PriceWidget.RELOAD_DATA");
            PendingIntent pendingReloadIntent = PendingIntent.getBroadcast(
                context,
                WidgetBroadcaster.combineIds(
                    600000000, appWidgetId, 0, 1),
                reloadIntent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
            views.setOnClickPendingIntent(R.id.appwidget_lastprice, pendingReloadIntent);
            views.setOnClickPendingIntent(R.id.appwidget_lowhigh, pendingReloadIntent);
            views.setOnClickPendingIntent(R.id.appwidget_volume, pendingReloadIntent);

            Intent configIntent = new Intent(context, PriceWidgetConfigurationActivity.class);
            configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Last id 2 keeps this configuration PendingIntent apart from the reload PendingIntent
            // built with 1.
            PendingIntent pendingConfigIntent = PendingIntent.getActivity(
                context,
                WidgetBroadcaster.combineIds(
                    600000000, appWidgetId, 0, 2),
                configIntent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
            // Taps elsewhere on the grid open the configuration activity for this widget.
            views.setOnClickPendingIntent(R.id.appwidget_parent_grid, pendingConfigIntent);
            configIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
        }
        catch (Exception ex)
        {
            ErrorReporter.reportError("getViewsForLoaded", ex);
            views = getViewsForError(context, widgetPrefs, appWidgetId);
        }

        return views;
    }

    /**
     * Builds the placeholder shown before a widget has a status; tapping it opens the
     * configuration activity for this widget id.
     */
    public static RemoteViews getViewsForNotConfigured(Context context, SharedPreferences widgetPrefs, int appWidgetId)
    {
        RemoteViews views = new RemoteViews(context.getPackageName(), AppUtils.getThemedLayout(R.layout.price_widget_not_configured));

        try
        {
            Intent configIntent = new Intent(context, PriceWidgetConfigurationActivity.class);
            configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            PendingIntent pendingNotConfiguredIntent = PendingIntent.getActivity(
                context,
                WidgetBroadcaster.combineIds(
                    600000000, appWidgetId, 0, 1),
                configIntent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
            views.setOnClickPendingIntent(R.id.pricewidget_configure_grid, pendingNotConfiguredIntent);
            configIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
        }
        catch (Exception ex)
        {
            ErrorReporter.reportError("getViewsForNotConfigured", ex);
            views = getViewsForError(context, widgetPrefs, appWidgetId);
        }

        return views;
    }

    /**
     * Each widget has its own preferences file named after its id, and every method here reads and
     * writes one widget's state through this; the name must stay the same or existing widgets lose
     * their configuration.
     */
    public static SharedPreferences getPreferences(Context context, int appWidgetId)
    {
        return context.getSharedPreferences("prefs-priceWidget-v1-appWidgetId-" + appWidgetId, Context.MODE_PRIVATE);
    }

    /**
     * Stores the premium flag for each widget id that WidgetBroadcaster returns for this class,
     * opening each file through the localized context from LocaleUtils. It does not redraw, so the
     * flag takes effect at the next updateWidget.
     */
    public static void updatePremiumStatus(boolean isPremiumUser)
    {
        Context baseContext = CryptoWidgetApplication.appContext;
        LocaleContext localizedContext = LocaleUtils.localizedContext;
        RepositoryAdapter.getMarketInstance();

        int[] widgetIds = WidgetBroadcaster.getWidgetIds(PriceWidget.class.getCanonicalName());

        for (int i : widgetIds)
        {
            SharedPreferences widgetPrefs = getPreferences(localizedContext, i);

            if (isPremiumUser)
            {
                // commit writes synchronously, so a redraw right after this call sees the new
                // flag.
                widgetPrefs.edit().putBoolean("CONFIG_IS_PREMIUM", true).commit();

                String status = widgetPrefs.getString("CONFIG_STATUS", null);
                if (status != null)
                {
                    // throws for an unknown stored status
                    PriceWidgetStatus.valueOf(status);
                }
            }
            else
            {
                widgetPrefs.edit().putBoolean("CONFIG_IS_PREMIUM", false).commit();
            }
        }
    }

    /**
     * Stores a fetched ticker and its status for one widget. Values go in as strings, the
     * conversion rate among them, and getViewsForLoaded parses them back with BigDecimal and
     * multiplies by that rate; the price date is stored as ISO text that becomes the relative time
     * label. All keys land in a single commit.
     */
    public static void saveTickerData(SharedPreferences prefs, PriceWidgetStatus status, Ticker ticker, BigDecimal priceConversion)
    {
        prefs.edit()
            .putString("CONFIG_STATUS", status.name())
            .putString("CONFIG_LAST_PRICE", AppUtils.decimalToNullableString(ticker.getPrice()))
            .putString("CONFIG_PRICE_CHANGE", AppUtils.decimalToNullableString(ticker.getPriceChange()))
            .putString("CONFIG_PRICE_CHANGE_PERCENTAGE", AppUtils.decimalToNullableString(ticker.getPriceChangePercentage()))
            .putString("CONFIG_MIN_PRICE", AppUtils.decimalToNullableString(ticker.getPriceLow()))
            .putString("CONFIG_MAX_PRICE", AppUtils.decimalToNullableString(ticker.getPriceHigh()))
            .putString("CONFIG_VOLUME", AppUtils.decimalToNullableString(ticker.getVolume()))
            .putString("CONFIG_CONVERSION_RATE", AppUtils.decimalToNullableString(priceConversion))
            .putString("CONFIG_LAST_UPDATED", DateUtils.formatIsoDate(ticker.getPriceDate()))
            .commit();
    }

    /**
     * Picks and pushes the view for one widget. A non-premium user on a premium market gets a
     * fixed error message. Otherwise ads are shown if the user is not premium, an ad list is
     * stored and the ad time has passed. If no ad can be shown, the next ad time is pushed forward
     * and the status decides: LOADING and LOADED draw the price view (LOADING with the indicator),
     * ERROR the error view, and anything else the not-configured view.
     */
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId)
    {
        SharedPreferences widgetPrefs = getPreferences(context, appWidgetId);

        RemoteViews views;

        try
        {
            String status = widgetPrefs.getString("CONFIG_STATUS", null);
            PriceWidgetStatus statusEnum = PriceWidgetStatus.NOT_CONFIGURED;
            // No stored status means NOT_CONFIGURED; an unknown string makes valueOf throw, and
            // the outer catch turns that into the error view.
            if (status != null)
            {
                statusEnum = PriceWidgetStatus.valueOf(status);
            }

            boolean isPremium = widgetPrefs.getBoolean("CONFIG_IS_PREMIUM", false);
            boolean isPremiumMarket = widgetPrefs.getBoolean("CONFIG_IS_PREMIUM_MARKET", false);

            // Premium users always pass; non-premium users pass only on markets not flagged
            // premium, e.g. isPremium false with isPremiumMarket true goes to the else branch.
            if (isPremium || !isPremiumMarket)
            {
                // For premium users this can stay null; the ad check below reads it only after
                // isPremium == false, and by then the block below has set it.
                Date nextTimeAds = DateUtils.parseIsoDate(widgetPrefs.getString("CONFIG_NEXT_TIME_FOR_ADS", null));

                // generate the next time for ads if it is not set yet
                if (isPremium == false && nextTimeAds == null)
                {
                    nextTimeAds = WidgetAds.getNextAdTime();
                    widgetPrefs.edit().putString("CONFIG_NEXT_TIME_FOR_ADS", DateUtils.formatIsoDate(nextTimeAds)).commit();
                }

                // Ads show only when the user is not premium, an ad list is stored and the
                // scheduled time has passed.
                if (isPremium == false
                    && widgetPrefs.getString("CONFIG_ADS", null) != null
                    && nextTimeAds.before(new Date()))
                {
                    try
                    {
                        views = getViewsForAds(context, appWidgetManager, widgetPrefs, appWidgetId);

                        // On success the ad view replaces the status view entirely and the method
                        // returns.
                        appWidgetManager.updateAppWidget(appWidgetId, views);
                        return;
                    }
                    catch (FlowException fe)
                    {
                        // No ad could be shown, so the next attempt is scheduled and drawing falls
                        // through to the status view below.
                        Date newNextTimeAds = WidgetAds.getNextAdTime();
                        widgetPrefs.edit().putString("CONFIG_NEXT_TIME_FOR_ADS", DateUtils.formatIsoDate(newNextTimeAds)).commit();
                    }
                }

                switch (statusEnum)
                {
                    case LOADING:
                        views = getViewsForLoaded(context, widgetPrefs, appWidgetId);
                        // LOADING reuses the price view with the last stored values and shows
                        // again the indicator that getViewsForLoaded hid.
                        views.setViewVisibility(R.id.appwidget_loading, View.VISIBLE);
                        break;

                    case LOADED:
                        views = getViewsForLoaded(context, widgetPrefs, appWidgetId);
                        break;

                    case ERROR:
                        views = getViewsForError(context, widgetPrefs, appWidgetId);
                        break;

                    default:
                        views = getViewsForNotConfigured(context, widgetPrefs, appWidgetId);
                        break;
                }
            }
            else
            {
                // The error builder reads these keys, so they are committed before it is called.
                widgetPrefs.edit()
                    .putString("CONFIG_ERROR_MAIN", context.getString(R.string.premium_market))
                    .putString("CONFIG_ERROR_DETAIL", context.getString(R.string.please_change_market_or_renew_subscription))
                    .commit();
                views = getViewsForError(context, widgetPrefs, appWidgetId);

                appWidgetManager.updateAppWidget(appWidgetId, views);
                return;
            }
        }
        catch (Exception ex)
        {
            // Any failure, such as an unknown stored status, ends with the error view, which is
            // pushed below.
            ErrorReporter.reportError("updateAppWidget", ex);
            views = getViewsForError(context, widgetPrefs, appWidgetId);
        }

        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        // Redraws each requested id from its stored state; no data is fetched here.
        for (int appWidgetId : appWidgetIds)
        {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public final void onEnabled(Context context)
    {
    }

    @Override
    public final void onDisabled(Context context)
    {
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        // Only this provider's own actions that carry a widget id are handled here; everything
        // else, including the standard widget broadcasts, goes to AppWidgetProvider.onReceive,
        // which dispatches onUpdate and onDeleted.
        Bundle extras = intent.getExtras();
        String action = intent.getAction();

        int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
        if (extras != null && extras.containsKey(AppWidgetManager.EXTRA_APPWIDGET_ID))
        {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
        }

        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID)
        {
            switch (action)
            {
                case "com.example.broadcast.widget.PriceWidget.RELOAD_DATA":
                    // Queues one PriceWidgetUpdateWorker run for this widget, retried with linear
                    // backoff that starts from the minimum delay.
                    WorkRequest.Builder workRequestBuilder = new OneTimeWorkRequest.Builder(PriceWidgetUpdateWorker.class);
                    Set set = CollectionsKt.toSet(new LinkedHashSet<>());
                    // Only a connected network is required; the other flags are false and the
                    // content URI trigger set is empty.
                    Constraints constraints = new Constraints(NetworkType.CONNECTED, false, false, false, false, -1L, -1L, set);
                    workRequestBuilder.setConstraints(constraints);
                    WorkRequest.Builder delayedBuilder = workRequestBuilder.setBackoffCriteria(BackoffPolicy.LINEAR, WorkRequest.MIN_BACKOFF_MILLIS, TimeUnit.MILLISECONDS);
                    HashMap map = new HashMap<>();
                    // The worker receives the widget id under the EXTRA_APPWIDGET_ID key.
                    map.put(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    Data inputData = new Data(map);
                    Data.toByteArrayInternal(inputData);
                    delayedBuilder.setInputData(inputData);
                    // The work is tagged with this widget's id and as a one-time run.
                    OneTimeWorkRequest reloadWorkRequest = (OneTimeWorkRequest) delayedBuilder.addTag("appWidgetId-" + appWidgetId).addTag("OneTime").build();
                    WorkManager.getInstance(context)
                        .enqueue(reloadWorkRequest);

                    // Marking LOADING and redrawing at once shows the old values with the loading
                    // indicator until a later update replaces them.
                    getPreferences(context, appWidgetId).edit().putString("CONFIG_STATUS", PriceWidgetStatus.LOADING.toString()).commit();
                    updateWidget(context, AppWidgetManager.getInstance(context), appWidgetId);
                    break;
                case "com.example.broadcast.widget.PriceWidget.CLEAR_AD":
                    // Stores a freshly generated next ad time and redraws; updateWidget shows ads
                    // again only once that time has passed.
                    getPreferences(context, appWidgetId).edit().putString("CONFIG_NEXT_TIME_FOR_ADS", DateUtils.formatIsoDate(WidgetAds.getNextAdTime())).commit();
                    updateWidget(context, AppWidgetManager.getInstance(context), appWidgetId);
                    break;
                default:
                    super.onReceive(context, intent);
                    break;
            }
        }
        else
        {
            super.onReceive(context, intent);
        }
    }

    @Override
    public final void onDeleted(Context context, int[] appWidgetIds)
    {
        // For each removed widget that had an exchange and market, ExchangeMarketRunnable runs on
        // its own thread. This keeps the work off the broadcast thread.
        super.onDeleted(context, appWidgetIds);

        for (int appWidgetId : appWidgetIds)
        {
            SharedPreferences prefs = getPreferences(context, appWidgetId);

            // exchange and market of the deleted widget
            String exchange = prefs.getString("CONFIG_EXCHANGE", null);
            String market = prefs.getString("CONFIG_NAME", null);

            // A runnable starts only for widgets with both an exchange and a market stored, one
            // thread per such widget.
            if (exchange != null && market != null)
            {
                new Thread(
                    new ExchangeMarketRunnable(exchange, market, 1)).start();
            }
        }
    }
}
