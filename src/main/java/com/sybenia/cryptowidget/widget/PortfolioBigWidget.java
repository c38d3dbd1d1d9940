/*
 * Drives a home-screen widget that shows either a portfolio list, an ad carousel, a not-configured
 * prompt or an error panel, one widget id at a time. updateWidget is the central step: it reads
 * the widget's own SharedPreferences from getWidgetPreferences, checks premium state, ad timing
 * and the stored status, picks one of the create* builders and hands the result to
 * AppWidgetManager. onReceive turns button broadcasts that carry a widget id into WorkManager jobs
 * or preference writes, each followed by a redraw, and passes every other broadcast to the base
 * provider. Portfolio and ad views are built twice, once per orientation from the size options,
 * and joined into one RemoteViews. Every PendingIntent takes its request code from
 * WidgetBroadcaster.combineIds with the widget id and two slot numbers, which keeps the codes of
 * different widgets, orientations and buttons apart.
 */
package com.sybenia.cryptowidget.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.work.OneTimeWorkRequest;

import androidx.work.WorkManager;

import com.sybenia.cryptowidget.CryptoWidgetApplication;
import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.enums.PortfolioBigStatus;
import com.sybenia.cryptowidget.models.entities.Ad;
import com.sybenia.cryptowidget.services.PortfolioBigRemoteViewsService;
import com.sybenia.cryptowidget.ui.main.MainActivity;
import com.sybenia.cryptowidget.ui.portfoliobig.PortfolioBigWidgetConfigurationActivity;
import com.sybenia.cryptowidget.workers.LoadTickerWorker;
import com.sybenia.cryptowidget.workers.PortfolioUpdateWorker;

import tools.WidgetAds;

import com.google.gson.Gson;

import alarm.ImageUtils;

import alarm.WidgetBroadcaster;
import alarm.DateUtils;
import alarm.LocaleContext;
import alarm.LocaleUtils;

import app.util2.AppUtils;

import app.widget.ErrorReporter;
import app.widget.WidgetUpdateTask;


import exchange.FlowException;

import app.ui3.RepositoryAdapter;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * The builders are static and receive context and prefs as arguments, so the provider instance
 * holds no state between broadcasts; everything that persists lives in the per-widget preference
 * file.
 */
public class PortfolioBigWidget extends AppWidgetProvider {
    /**
     * Slot base used as the orientation and button arguments of combineIds: 0 marks portrait, 1
     * landscape, and 0, 1 and 2 the template, reload and configuration buttons.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * Builds the ad carousel for both orientations from the launcher's size bounds. Portrait pairs
     * the minimum width with the maximum height, landscape the maximum width with the minimum
     * height; for bounds of min 180x110 and max 250x180 dp that gives portrait 180x180 and
     * landscape 250x110. Any FlowException from createAdsViews propagates so updateWidget can
     * reschedule the ads and fall back to the status views.
     */
    public static RemoteViews buildWidgetViews(Context context, AppWidgetManager appWidgetManager, SharedPreferences prefs, int appWidgetId) throws FlowException {
        // Bundle.getInt returns 0 for any size key the launcher has not set, so all four
        // dimensions are 0 until options arrive.
        Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
        int maxWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
        int maxHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
        int minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        int minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);

        // Orientation slots 0 and 1 keep the request codes of the two variants' ad buttons
        // distinct.
        RemoteViews portraitRemoteViews = createAdsViews(context, prefs, appWidgetId, minWidth, maxHeight, DEFAULT_INDEX);
        RemoteViews landscapeRemoteViews = createAdsViews(context, prefs, appWidgetId, maxWidth, minHeight, DEFAULT_INDEX + 1);

        // The two-argument constructor takes the landscape views first and the portrait views
        // second; the platform picks one by device orientation, so swapping the arguments would
        // show the wrong sizes.
        return new RemoteViews(landscapeRemoteViews, portraitRemoteViews);
    }

    /**
     * Fills a ViewFlipper with one card per ad parsed from the CONFIG_ADS JSON and wires the clear
     * buttons. Image ads whose file is not downloaded yet, and ads that end up with neither image
     * nor text, are skipped. If no card remains, FlowException is thrown to the caller; any other
     * failure is reported and the result becomes the error panel instead.
     */
    public static RemoteViews createAdsViews(Context context, SharedPreferences prefs, int appWidgetId, int width, int height, int orientationSlot) throws FlowException {
        RemoteViews result = new RemoteViews(context.getPackageName(), AppUtils.getThemedLayout(R.layout.portfoliobigwidget_ad));
        try {
            // Only a strictly taller area counts as portrait; a square such as 180x180 is treated
            // as landscape.
            boolean isPortrait = height > width;

            String adsJson = prefs.getString("CONFIG_ADS", null);
            List<Ad> ads = new Gson().fromJson(adsJson, new PortfolioBigAdListTypeToken().getType());

            // Exactly one of the two clear buttons is visible; both receive the same PendingIntent
            // further down.
            if (isPortrait) {
                result.setViewVisibility(R.id.portfoliobig_ad_clear, View.GONE);
                result.setViewVisibility(R.id.portfoliobig_ad_clear_vertical, View.VISIBLE);
            } else {
                result.setViewVisibility(R.id.portfoliobig_ad_clear_vertical, View.GONE);
                result.setViewVisibility(R.id.portfoliobig_ad_clear, View.VISIBLE);
            }

            int elementHeight = ImageUtils.getElementHeight();
            // Splits the element height over twice the number of parsed ads, skipped ones
            // included: 600 px and 3 ads give 600 / 6 = 100.0. An empty list keeps 0 instead of
            // dividing by a zero count.
            double proposedHeight = ads.isEmpty() ? 0d : (double) elementHeight / (double) (ads.size() * 2);

            // Counts cards actually added; it also numbers each card's click request code, and
            // addedAds + 1 is used for the clear button afterwards, so with two cards the codes
            // use 0, 1 and 3.
            int addedAds = 0;

            for (Ad ad : ads) {
                // An image ad is held back until its download path exists, so no empty card is
                // shown; it does not advance addedAds.
                if (ad.getAdContentImageUrl() != null) {
                    if (ad.getDownloadedImagePath() == null) {
                        Log.d("PortfolioBigWidget", "Image not yet loaded: " + ad.getAdContentImageUrl());
                        continue;
                    }
                }

                // set when the ad shows an image or a text
                boolean hasContent = false;

                // Card layout is used as is, while the outer ad layout goes through
                // AppUtils.getThemedLayout.
                RemoteViews currentAd = new RemoteViews(context.getPackageName(), R.layout.remoteview_portfoliobigwidget_adview);

                if (ad.getAdContentImageUrl() != null) {
                    try {
                        String imagePath = ad.getDownloadedImagePath();
                        // The double height is truncated, so 99.9 becomes 99.
                        int proposedSize = (int) proposedHeight;
                        // The width and height arrive in dp from the size options and are
                        // converted to pixels as decode targets.
                        int targetWidthDensity = ImageUtils.dpToPx(context, width);
                        int targetHeightDensity = ImageUtils.dpToPx(context, height);

                        Bitmap adBitmap = ImageUtils.decodeScaledBitmap(proposedSize, targetWidthDensity, targetHeightDensity, imagePath);

                        // A null bitmap leaves hasContent false, so the card survives only if it
                        // has text.
                        if (adBitmap != null) {
                            currentAd.setImageViewBitmap(R.id.portfoliobig_imageview, adBitmap);
                            currentAd.setViewVisibility(R.id.portfoliobig_imageview, View.VISIBLE);
                            hasContent = true;
                        }
                    } catch (Exception ex) {
                        // A decode failure is reported but the loop continues; the card can still
                        // show its text.
                        ErrorReporter.reportError(ex.getMessage(), ex);
                    }
                } else {
                    // No ad image
                    currentAd.setViewVisibility(R.id.portfoliobig_imageview, View.GONE);
                }

                if (ad.getAdContentText() != null) {
                    currentAd.setTextViewText(R.id.portfoliobig_textview, ad.getAdContentText());
                    currentAd.setViewVisibility(R.id.portfoliobig_textview, View.VISIBLE);
                    hasContent = true;
                } else {
                    currentAd.setViewVisibility(R.id.portfoliobig_textview, View.GONE);
                }

                // Cards with neither image nor text are dropped and do not consume a request code.
                if (!hasContent)
                    continue;

                // The "GoPremium" URL value opens MainActivity instead of a browser; the random
                // UUID makes each built intent's action unique, so no two of them match under
                // Intent.filterEquals.
                if (ad.getUrl() != null && ad.getUrl().equals("GoPremium")) {
                    Intent goPremiumIntent = new Intent(context, MainActivity.class);
                    final String goPremiumAction = "com.sybenia.cryptowidget.GO_TO_PREMIUM_ACTION" + UUID.randomUUID();
                    goPremiumIntent.setAction(goPremiumAction);
                    currentAd.setOnClickPendingIntent(R.id.portfoliobigremote_ad_parent_grid, PendingIntent.getActivity(context, WidgetBroadcaster.combineIds(400000000, appWidgetId, orientationSlot, addedAds), goPremiumIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT));
                } else if (ad.getUrl() != null) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(ad.getUrl()));
                    currentAd.setOnClickPendingIntent(R.id.portfoliobigremote_ad_parent_grid, PendingIntent.getActivity(context, WidgetBroadcaster.combineIds(400000000, appWidgetId, orientationSlot, addedAds), browserIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT));
                }

                result.addView(R.id.portfoliobig_ad_viewflipper, currentAd);
                addedAds++;
            }

            // A single card gets the largest flip interval so the flipper effectively stays on it;
            // no card at all ends the ad attempt with FlowException.
            if (addedAds == 1) {
                result.setInt(R.id.portfoliobig_ad_viewflipper, "setFlipInterval", Integer.MAX_VALUE);
            } else if (addedAds == 0) {
                throw new FlowException();
            }


            // add the clear button
            Intent removeAd = new Intent(context, PortfolioBigWidget.class);
            // Broadcast back to this provider with the widget id; onReceive handles it under
            // CLEAR_AD.
            removeAd.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            removeAd.setAction("com.sybenia.broadcast.widget.PortfolioBigWidget.CLEAR_AD");
            // Uses addedAds + 1 after the loop, which lies past every card's code in this
            // orientation slot.
            PendingIntent removeAdIntent = PendingIntent.getBroadcast(context, WidgetBroadcaster.combineIds(400000000, appWidgetId, orientationSlot, addedAds + 1), removeAd, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);

            result.setOnClickPendingIntent(R.id.portfoliobig_ad_clear, removeAdIntent);
            result.setOnClickPendingIntent(R.id.portfoliobig_ad_clear_vertical, removeAdIntent);


        } catch (FlowException ex) {
            // Rethrown unchanged so the generic handler below does not turn the no-ad case into an
            // error panel.
            throw ex;
        } catch (Exception ex) {
            ErrorReporter.reportError("getViewsForAds", ex);
            // Other failures, such as unparseable JSON or a null list, replace the whole ad view
            // with the error panel.
            result = createErrorViews(context, prefs, appWidgetId);
        }

        return result;
    }

    /**
     * Shows the error layout with texts from CONFIG_ERROR_MAIN and CONFIG_ERROR_DETAIL; a missing
     * key leaves the layout's own text in place. Tapping the panel opens the configuration
     * activity for this widget.
     */
    public static RemoteViews createErrorViews(Context context, SharedPreferences prefs, int appWidgetId) {
        RemoteViews result = new RemoteViews(context.getPackageName(), AppUtils.getThemedLayout(R.layout.price_widget_error));
        try {

            String errorMain = prefs.getString("CONFIG_ERROR_MAIN", null);
            String errorDetail = prefs.getString("CONFIG_ERROR_DETAIL", null);

            if (errorMain != null) {
                result.setTextViewText(R.id.pricewidget_error_main, errorMain);
            }

            if (errorDetail != null) {
                result.setTextViewText(R.id.pricewidget_error_detail, errorDetail);
            }

            Intent startConfiguration = new Intent(context, PortfolioBigWidgetConfigurationActivity.class);
            startConfiguration.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

            // Slot pair (0, 1) is passed as orientation and button arguments here, the same pair
            // the not-configured panel uses.
            result.setOnClickPendingIntent(R.id.pricewidget_error_grid, PendingIntent.getActivity(context, WidgetBroadcaster.combineIds(400000000, appWidgetId, DEFAULT_INDEX, DEFAULT_INDEX + 1), startConfiguration, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT));

            startConfiguration.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
        } catch (Exception ex) {
            ErrorReporter.reportError("getViewsForError", ex);

            // The error layout as built so far is shown; calling this again would fail the same way.
        }

        return result;
    }

    /**
     * Builds the portfolio list for both orientations, each backed by
     * PortfolioBigRemoteViewsService with its own size extras. Without a stored portfolio id it
     * returns the not-configured prompt instead. A non-numeric stored value throws
     * NumberFormatException out of this method, and updateWidget then shows the error panel.
     * loading controls the spinner in both variants.
     */
    public static RemoteViews createPortfolioViews(Context context, AppWidgetManager appWidgetManager, SharedPreferences prefs, int appWidgetId, boolean loading) {
        Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
        int maxWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
        int maxHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
        int minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        int minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);

        // -1 is the marker for "no portfolio chosen", matching the default used by the reload and
        // delete paths.
        int portfolioId = prefs.getInt("CONFIG_PORTFOLIO_ID", -1);

        if (portfolioId == -1) {
            // no portfolio selected
            return createNotConfiguredViews(context, prefs, appWidgetId);
        }

        String portfolioName = prefs.getString("CONFIG_PORTFOLIO_NAME", null);
        // Defaults to "0" so a missing value still passes the number check below.
        String portfolioValue = prefs.getString("CONFIG_PORTFOLIO_VALUE", "0");
        String lastUpdated = prefs.getString("CONFIG_LAST_UPDATED", null);

        boolean displayName = prefs.getBoolean("CONFIG_DISPLAY_NAME", false);

        // throws if the stored value is not a number
        new BigDecimal(portfolioValue);

        Intent servicePortrait = new Intent(context, PortfolioBigRemoteViewsService.class);
        servicePortrait.putExtra("CONFIG_PORTFOLIO_ID", portfolioId);
        servicePortrait.putExtra("WIDGET_WIDTH", minWidth);
        servicePortrait.putExtra("WIDGET_HEIGHT", maxHeight);
        // The "portrait" prefix keeps this service intent different from the landscape one even
        // when width, height and time coincide.
        servicePortrait.setData(Uri.fromParts("content", "portrait appWidgetId=" + appWidgetId + " width=" + minWidth + " height=" + maxHeight + " time=" + (new Date().getTime()), null));
        RemoteViews portraitRemoteViews = new RemoteViews(context.getPackageName(), AppUtils.getThemedLayout(R.layout.portfolio_big_widget));
        portraitRemoteViews.setRemoteAdapter(R.id.portfoliobig_list_view, servicePortrait);

        // onReceive reads REFRESH_PORTFOLIO_ITEM_EXCHANGE and REFRESH_PORTFOLIO_ITEM_MARKET
        // extras, which are not set here; only a row's fill-in intent can supply them.
        Intent requestRefreshItem = new Intent(context, PortfolioBigWidget.class);
        requestRefreshItem.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        requestRefreshItem.setAction("com.sybenia.broadcast.widget.PortfolioBigWidget.REFRESH_PORTFOLIO_ITEM");
        // The list items share this template. Portrait uses slot (0, 0), (0, 1) and (0, 2) for
        // template, reload and configuration; landscape uses (1, 0), (1, 1) and (1, 2).
        // Mutable: from Android 12 a row's fill-in extras reach only a mutable template.
        PendingIntent requestRefreshIntent = PendingIntent.getBroadcast(context, WidgetBroadcaster.combineIds(400000000, appWidgetId, DEFAULT_INDEX, DEFAULT_INDEX), requestRefreshItem, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
        // Rows of the list inherit this template, which is why it is attached to the list view and
        // not to a single child.
        portraitRemoteViews.setPendingIntentTemplate(R.id.portfoliobig_list_view, requestRefreshIntent);

        if (displayName) {
            portraitRemoteViews.setTextViewText(R.id.portfoliobig_portfolioname, portfolioName);
            portraitRemoteViews.setViewVisibility(R.id.portfoliobig_portfolioname, View.VISIBLE);
        } else {
            // INVISIBLE keeps the name's space in the header, unlike GONE.
            portraitRemoteViews.setViewVisibility(R.id.portfoliobig_portfolioname, View.INVISIBLE);
        }

        // The header time is the stored CONFIG_LAST_UPDATED value rendered as a relative date.
        portraitRemoteViews.setTextViewText(R.id.porfoliobig_time, DateUtils.formatRelativeDate(context, DateUtils.parseIsoDate(lastUpdated)));

        // Spinner shows only while updateWidget passes true, which it does for the LOADING status.
        portraitRemoteViews.setViewVisibility(R.id.portfoliobig_loading, loading ? View.VISIBLE : View.GONE);

        // The refresh button sends RELOAD_DATA, which queues a portfolio update and marks the
        // widget as loading.
        Intent reloadAll = new Intent(context, PortfolioBigWidget.class);
        reloadAll.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        reloadAll.setAction("com.sybenia.broadcast.widget.PortfolioBigWidget.RELOAD_DATA");
        PendingIntent reloadAllIntent = PendingIntent.getBroadcast(context, WidgetBroadcaster.combineIds(400000000, appWidgetId, DEFAULT_INDEX, DEFAULT_INDEX + 1), reloadAll, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);

        portraitRemoteViews.setOnClickPendingIntent(R.id.portfoliobig_refresh, reloadAllIntent);

        Intent startConfiguration = new Intent(context, PortfolioBigWidgetConfigurationActivity.class);
        startConfiguration.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        // Tapping the time label opens the configuration activity.
        portraitRemoteViews.setOnClickPendingIntent(R.id.porfoliobig_time, PendingIntent.getActivity(context, WidgetBroadcaster.combineIds(400000000, appWidgetId, DEFAULT_INDEX, DEFAULT_INDEX + 2), startConfiguration, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT));

        startConfiguration.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);


        // Landscape repeats the portrait wiring with the maximum width and minimum height and
        // orientation slot 1.
        Intent serviceLandscape = new Intent(context, PortfolioBigRemoteViewsService.class);
        serviceLandscape.putExtra("CONFIG_PORTFOLIO_ID", portfolioId);
        serviceLandscape.putExtra("WIDGET_WIDTH", maxWidth);
        serviceLandscape.putExtra("WIDGET_HEIGHT", minHeight);

        // Unique data URI so each widget size and update gets its own intent.
        serviceLandscape.setData(Uri.fromParts("content", "landscape appWidgetId=" + appWidgetId + " width=" + maxWidth + " height=" + minHeight + " time=" + (new Date().getTime()), null));
        RemoteViews landscapeRemoteViews = new RemoteViews(context.getPackageName(), AppUtils.getThemedLayout(R.layout.portfolio_big_widget));
        landscapeRemoteViews.setRemoteAdapter(R.id.portfoliobig_list_view, serviceLandscape);

        Intent requestRefreshItemLandscape = new Intent(context, PortfolioBigWidget.class);
        requestRefreshItemLandscape.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        requestRefreshItemLandscape.setAction("com.sybenia.broadcast.widget.PortfolioBigWidget.REFRESH_PORTFOLIO_ITEM");
        PendingIntent requestRefreshIntentLandscape = PendingIntent.getBroadcast(context, WidgetBroadcaster.combineIds(400000000, appWidgetId, DEFAULT_INDEX + 1, DEFAULT_INDEX), requestRefreshItemLandscape, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
        landscapeRemoteViews.setPendingIntentTemplate(R.id.portfoliobig_list_view, requestRefreshIntentLandscape);

        if (displayName) {
            landscapeRemoteViews.setTextViewText(R.id.portfoliobig_portfolioname, portfolioName);
            landscapeRemoteViews.setViewVisibility(R.id.portfoliobig_portfolioname, View.VISIBLE);
        } else {
            landscapeRemoteViews.setViewVisibility(R.id.portfoliobig_portfolioname, View.INVISIBLE);
        }

        landscapeRemoteViews.setTextViewText(R.id.porfoliobig_time, DateUtils.formatRelativeDate(context, DateUtils.parseIsoDate(lastUpdated)));

        landscapeRemoteViews.setViewVisibility(R.id.portfoliobig_loading, loading ? View.VISIBLE : View.GONE);

        Intent reloadAllLandscape = new Intent(context, PortfolioBigWidget.class);
        reloadAllLandscape.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        reloadAllLandscape.setAction("com.sybenia.broadcast.widget.PortfolioBigWidget.RELOAD_DATA");
        PendingIntent reloadAllIntentLandscape = PendingIntent.getBroadcast(context, WidgetBroadcaster.combineIds(400000000, appWidgetId, DEFAULT_INDEX + 1, DEFAULT_INDEX + 1), reloadAllLandscape, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
        landscapeRemoteViews.setOnClickPendingIntent(R.id.portfoliobig_refresh, reloadAllIntentLandscape);

        Intent startConfigurationLandscape = new Intent(context, PortfolioBigWidgetConfigurationActivity.class);
        startConfigurationLandscape.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        landscapeRemoteViews.setOnClickPendingIntent(R.id.porfoliobig_time, PendingIntent.getActivity(context, WidgetBroadcaster.combineIds(400000000, appWidgetId, DEFAULT_INDEX + 1, DEFAULT_INDEX + 2), startConfigurationLandscape, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT));

        startConfigurationLandscape.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);

        // Same landscape-then-portrait argument order as buildWidgetViews.
        return new RemoteViews(landscapeRemoteViews, portraitRemoteViews);
    }

    /**
     * Shows the setup prompt, whose tap opens the configuration activity; if wiring it fails, the
     * error panel is returned instead.
     */
    public static RemoteViews createNotConfiguredViews(Context context, SharedPreferences prefs, int appWidgetId) {
        RemoteViews result = new RemoteViews(context.getPackageName(), AppUtils.getThemedLayout(R.layout.price_widget_not_configured));
        try {

            Intent startConfiguration = new Intent(context, PortfolioBigWidgetConfigurationActivity.class);
            startConfiguration.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

            result.setOnClickPendingIntent(R.id.pricewidget_configure_grid, PendingIntent.getActivity(context, WidgetBroadcaster.combineIds(400000000, appWidgetId, DEFAULT_INDEX, DEFAULT_INDEX + 1), startConfiguration, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT));

            startConfiguration.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
        } catch (Exception ex) {
            ErrorReporter.reportError("getViewsForNotConfigured", ex);
            result = createErrorViews(context, prefs, appWidgetId);
        }

        return result;
    }

    /**
     * Redraws each requested widget through the same path as every other trigger.
     */
    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // For each widget that needs an update:
        //   - Create a RemoteViews object for it
        //   - Tell the AppWidgetManager to show that views object for the widget.
        for (int appWidgetId : appWidgetIds) {

            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    /**
     * No shared setup is needed when the first widget is placed; all state is per widget.
     */
    @Override
    public final void onEnabled(Context context) {
    }

    /**
     * Nothing to release when the last widget goes; per-widget cleanup runs in onDeleted.
     */
    @Override
    public final void onDisabled(Context context) {
    }

    /**
     * Dispatches this widget's own button actions by their action string. Each of them needs a
     * single widget id in the extras; without one the broadcast is left entirely to the base
     * class.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        final Bundle bundle = intent.getExtras();
        String action = intent.getAction();

        // Broadcasts without a single widget id, such as the standard update carrying an id array,
        // go to the base class, which dispatches onUpdate and the other callbacks.
        int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

        // containsKey is checked first because getInt would otherwise return its default for a
        // missing key.
        if (bundle != null && bundle.containsKey(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
            appWidgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
        }

        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            super.onReceive(context, intent);
            return;
        }

        switch (action) {
            case "com.sybenia.broadcast.widget.PortfolioBigWidget.REFRESH_PORTFOLIO_ITEM": {
                String exchange = intent.getStringExtra("REFRESH_PORTFOLIO_ITEM_EXCHANGE");
                String market = intent.getStringExtra("REFRESH_PORTFOLIO_ITEM_MARKET");

                // Schedule a worker to load the ticker.
                OneTimeWorkRequest updateWorkRequest = LoadTickerWorker.createOneTimeRequest(exchange, market, false);

                WorkManager workScheduler = WorkManager.getInstance(context);
                workScheduler.enqueue(updateWorkRequest);
            }
            break;
            case "com.sybenia.broadcast.widget.PortfolioBigWidget.CLEAR_AD": {

                // Clearing an ad only moves the stored next-ad time; updateWidget shows ads only
                // while that time lies before now.
                SharedPreferences prefs = getWidgetPreferences(context, appWidgetId);

                // commit() writes before returning, and the redraw right after reads the new time
                // from the same preferences.
                prefs.edit().putString("CONFIG_NEXT_TIME_FOR_ADS", DateUtils.formatIsoDate(WidgetAds.getNextAdTime())).commit();

                updateWidget(context, AppWidgetManager.getInstance(context), appWidgetId);
            }
            break;
            case "com.sybenia.broadcast.widget.PortfolioBigWidget.RELOAD_DATA": {
                SharedPreferences prefs = getWidgetPreferences(context, appWidgetId);

                // Queues the portfolio update with the stored id, -1 if none, and this widget's
                // id.
                OneTimeWorkRequest updateWorkRequest = PortfolioUpdateWorker.createOneTimeRequest(prefs.getInt("CONFIG_PORTFOLIO_ID", -1), 0, appWidgetId);
                WorkManager workScheduler = WorkManager.getInstance(context);
                workScheduler.enqueue(updateWorkRequest);

                // LOADING is stored before the redraw, so the redraw shows the spinner straight
                // away.
                prefs.edit().putString("CONFIG_STATUS", PortfolioBigStatus.LOADING.toString()).commit();

                updateWidget(context, AppWidgetManager.getInstance(context), appWidgetId);
            }
            break;
            case "com.sybenia.broadcast.widget.PortfolioBigWidget.UPDATE_UI": {
                // Only redraws from the current preferences, without scheduling any work.
                updateWidget(context, AppWidgetManager.getInstance(context), appWidgetId);
            }
            break;
            default: {
                // Any other action with a widget id, such as the options-changed broadcast,
                // reaches the base class, which calls the matching callback like
                // onAppWidgetOptionsChanged.
                super.onReceive(context, intent);
            }
        }
    }

    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // Size changes feed the per-orientation widths and heights, so the whole widget is
        // rebuilt.
        updateWidget(context, appWidgetManager, appWidgetId);
    }

    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        // For each deleted widget, reads its portfolio id, -1 if it was never configured, and runs
        // a WidgetUpdateTask with that id on a new thread.
        super.onDeleted(context, appWidgetIds);

        for (int appWidgetId : appWidgetIds) {
            int portfolioId = getWidgetPreferences(context, appWidgetId).getInt("CONFIG_PORTFOLIO_ID", -1);
            new Thread(new WidgetUpdateTask(portfolioId, 1)).start();
        }
    }

    public static SharedPreferences getWidgetPreferences(Context context, int appWidgetId) {
        // One preference file per widget id; id 42 gives
        // "prefs-portfolioBigWidget-v1-appWidgetId-42".
        return context.getSharedPreferences("prefs-portfolioBigWidget-v1-appWidgetId-" + appWidgetId, Context.MODE_PRIVATE);
    }

    /**
     * Writes CONFIG_IS_PREMIUM into the preferences of every widget id that WidgetBroadcaster
     * reports for this class. No widget is redrawn here; the flag takes effect at the next
     * updateWidget.
     */
    public static void setPremiumStatus(boolean isPremium) {

        Context dbContext = CryptoWidgetApplication.appContext;
        LocaleContext context = LocaleUtils.localizedContext;

        RepositoryAdapter.getMarketInstance();
        int[] widgetIds = WidgetBroadcaster.getWidgetIds(PortfolioBigWidget.class.getCanonicalName());

        for (int appWidgetId : widgetIds) {
            // Preferences are opened through the localized context; the file name depends only on
            // the widget id.
            SharedPreferences prefs = getWidgetPreferences(context, appWidgetId);

            if (isPremium) {
                prefs.edit().putBoolean("CONFIG_IS_PREMIUM", true).commit();

                String status = prefs.getString("CONFIG_STATUS", null);

                PortfolioBigStatus parsedIndex = PortfolioBigStatus.ERROR;

                if (status != null) {
                    parsedIndex = PortfolioBigStatus.valueOf(status);
                }
            } else {
                prefs.edit().putBoolean("CONFIG_IS_PREMIUM", false).commit();
            }
        }
    }

    /**
     * Picks the view in a fixed order: a premium portfolio without premium shows an error, then
     * due ads for non-premium users, then the view for the stored status. Example: a non-premium
     * widget with ads stored, a passed ad time and status LOADED shows ads; if no ad can be shown,
     * the ad time is moved and the portfolio list appears. Any exception ends in the error panel.
     */
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // prefs
        SharedPreferences prefs = getWidgetPreferences(context, appWidgetId);

        RemoteViews remoteViews = null;

        try {
            // Status is stored as the enum constant's name; an unknown name makes valueOf throw,
            // which lands in the catch below.
            String status = prefs.getString("CONFIG_STATUS", null);
            PortfolioBigStatus widgetStatus = PortfolioBigStatus.NOT_CONFIGURED;

            if (status != null) {
                widgetStatus = PortfolioBigStatus.valueOf(status);
            }

            boolean isPremiumUser = prefs.getBoolean("CONFIG_IS_PREMIUM", false);
            boolean selectedPremiumPortfolio = prefs.getBoolean("CONFIG_IS_PREMIUM_PORTFOLIO", false);

            // Writes the explanation texts first, because createErrorViews reads them from the
            // same preferences, then returns before the ad and status steps.
            if (isPremiumUser == false && selectedPremiumPortfolio == true) {
                // Prem. Portfolio requires premium
                // set error to prefs
                prefs.edit()
                        .putString("CONFIG_ERROR_MAIN", context.getString(R.string.premium_portfolio))
                        .putString("CONFIG_ERROR_DETAIL", context.getString(R.string.please_change_portfolio_or_renew_subscription))
                        .commit();

                remoteViews = createErrorViews(context, prefs, appWidgetId);
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
                return;
            }

            Date nextAdTime = DateUtils.parseIsoDate(prefs.getString("CONFIG_NEXT_TIME_FOR_ADS", null));

            // No ad time stored yet
            if (isPremiumUser == false && nextAdTime == null) {
                // First draw for a non-premium widget stores an ad time, so nextAdTime is non-null
                // for non-premium users from here on.
                nextAdTime = WidgetAds.getNextAdTime();
                prefs.edit().putString("CONFIG_NEXT_TIME_FOR_ADS", DateUtils.formatIsoDate(nextAdTime)).commit();
            }

            // The premium check comes first, so nextAdTime, which may be null for premium users,
            // is never dereferenced for them.
            if (!isPremiumUser && prefs.getString("CONFIG_ADS", null) != null && nextAdTime.before(new Date())) {
                try {
                    appWidgetManager.updateAppWidget(appWidgetId, buildWidgetViews(context, appWidgetManager, prefs, appWidgetId));
                    return;
                } catch (FlowException ex) {
                    // no ad could be shown, schedule the next attempt
                    Date newNextAdTime = WidgetAds.getNextAdTime();
                    // With no ad to show, the next attempt is rescheduled and the code falls
                    // through to the status views below.
                    prefs.edit().putString("CONFIG_NEXT_TIME_FOR_ADS", DateUtils.formatIsoDate(newNextAdTime)).commit();
                }
            }

            // LOADING and LOADED both show the list and differ only in the spinner; NOT_CONFIGURED
            // and any other value show the setup prompt.
            switch (widgetStatus) {
                case LOADING: {
                    remoteViews = createPortfolioViews(context, appWidgetManager, prefs, appWidgetId, true);
                }
                break;

                case LOADED: {
                    remoteViews = createPortfolioViews(context, appWidgetManager, prefs, appWidgetId, false);
                }
                break;

                case ERROR: {
                    // error
                    remoteViews = createErrorViews(context, prefs, appWidgetId);
                }
                break;

                case NOT_CONFIGURED:
                default: {
                    // not configured yet
                    remoteViews = createNotConfiguredViews(context, prefs, appWidgetId);
                }
                break;
            }

        } catch (Exception ex) {
            ErrorReporter.reportError("updateAppWidget", ex);
            // Covers bad status names, non-numeric portfolio values and any other builder failure.
            remoteViews = createErrorViews(context, prefs, appWidgetId);
        }

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }
}
