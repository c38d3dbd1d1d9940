/*
 * Renders a home-screen widget that shows one portfolio's value, or in its place an ad, error or
 * not-configured layout. Each widget keeps its state in its own SharedPreferences file, keyed by
 * widget id. updateWidget reads the status, the premium flags and the ad timing from that file to
 * choose which RemoteViews builder runs, and the builders fall back to the error layout when they
 * fail. onReceive handles three custom broadcasts that carry a widget id (clear ad, reload, update
 * UI), and each one ends in updateWidget. Pending-intent request codes come from
 * WidgetBroadcaster.combineIds, built from the widget id and a slot number.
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
import com.sybenia.cryptowidget.enums.PortfolioSmallStatus;
import com.sybenia.cryptowidget.models.entities.Ad;
import com.sybenia.cryptowidget.ui.main.MainActivity;
import com.sybenia.cryptowidget.ui.portfoliosmall.PortfolioSmallWidgetConfigurationActivity;
import com.sybenia.cryptowidget.workers.PortfolioUpdateWorker;

import tools.WidgetAds;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;

import alarm.ImageUtils;

import alarm.DateUtils;
import alarm.LocaleContext;
import alarm.LocaleUtils;
import alarm.WidgetBroadcaster;

import app.ui3.RepositoryAdapter;

import app.util2.AppUtils;

import app.widget.ErrorReporter;
import app.widget.WidgetUpdateTask;

import exchange.FlowException;


public class PortfolioSmallWidget extends AppWidgetProvider {

	public static final int ZERO_VALUE = 0;

	/**
	 * Builds the ad layout from the JSON ad list in CONFIG_ADS and adds one child to the flipper
	 * for each ad that ends up with text or a decoded image. Throws FlowException when no ad could
	 * be added, so updateWidget can restart the ad interval; any other failure is reported and
	 * returns the error layout.
	 */
	public static RemoteViews getViewsForAds(Context context, AppWidgetManager appWidgetManager, SharedPreferences settings, int appWidgetId) throws FlowException {

		RemoteViews views = new RemoteViews(context.getPackageName(), AppUtils.getThemedLayout(R.layout.portfoliosmallwidget_ad));

		// Determine width and height of widget
		Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
		// The widget's maximum size in dp, converted to pixels below as the target size for
		// decoding ad images.
		int appWidgetWidthDp = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
		int appWidgetHeightDp = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);

		try {

			String adsString = settings.getString("CONFIG_ADS", null);
			Gson gson = new Gson();
			Type listType = new PortfolioSmallAdListTypeToken().getType();

			// updateWidget calls this only when CONFIG_ADS is non-null; a parse failure here falls
			// to the generic catch and yields the error layout.
			List<Ad> adList = gson.fromJson(adsString, listType);

			int availableHeightPixels = ImageUtils.getAvailableHeightPixels();
			// Each ad gets half of its share of the available height. With 1200 px and 3 ads this
			// is 1200 / (3 * 2) = 200.0, which is cut to 200 when passed to the decoder. An empty
			// list gives 0 rather than dividing by zero.
			double availableHeightPer = adList.isEmpty() ? 0 : (double) availableHeightPixels / (adList.size() * 2);

			// Counts only the ads actually added; it is also the slot in each ad's request code,
			// so the first ad uses slot 0, the next slot 1, and so on.
			int adsShown = 0;

			for (Ad ad :  adList) {

				// An ad whose image URL is set but has no downloaded file is skipped entirely,
				// even if it also has text.
				if (ad.getAdContentImageUrl() != null && ad.getDownloadedImagePath() == null) {
					Log.d("PortfolioSmallWidget", "Image not yet loaded: " + ad.getAdContentImageUrl());
					// Image not yet loaded
					continue;
				}

				RemoteViews adViewGrid = new RemoteViews(context.getPackageName(), (R.layout.remoteview_portfoliosmallwidget_adview));

				boolean hasAnyAdContent = false;

				if (ad.getAdContentImageUrl() != null) {

					try {

						String downloadPath = ad.getDownloadedImagePath();

						int desiredWidth = ImageUtils.dpToPx(context, appWidgetWidthDp);
						int desiredHeight = ImageUtils.dpToPx(context, appWidgetHeightDp);

						// A decode that throws or returns null leaves hasAnyAdContent unchanged,
						// so the ad is still shown if it has text.
						Bitmap bmp = ImageUtils.decodeScaledBitmap((int) availableHeightPer, desiredWidth, desiredHeight, downloadPath);

						if (bmp != null) {

							adViewGrid.setImageViewBitmap(R.id.ad_imageview, bmp);

							hasAnyAdContent = true;
							adViewGrid.setViewVisibility(R.id.ad_imageview, View.VISIBLE);
						}

					} catch (Exception e) {
						ErrorReporter.reportError(e.getMessage(), e);
					}

				} else {
					adViewGrid.setViewVisibility(R.id.ad_imageview, View.GONE);
				}

				if (ad.getAdContentText() != null) {
					adViewGrid.setTextViewText(R.id.ad_textview, ad.getAdContentText());
					hasAnyAdContent = true;
					adViewGrid.setViewVisibility(R.id.ad_textview, View.VISIBLE);
				} else {
					adViewGrid.setViewVisibility(R.id.ad_textview, View.GONE);
				}

				// Ads with neither a bitmap nor text are dropped and do not advance adsShown.
				if (!hasAnyAdContent) {
					continue;
				}

				// The "GoPremium" URL opens MainActivity. The random UUID makes each action
				// unique, so intents that would otherwise match are not merged. Any other URL
				// opens with ACTION_VIEW, and a null URL leaves the ad without a click handler.
				if (ad.getUrl() != null && ad.getUrl().equals("GoPremium")) {
					Intent intent = new Intent(context, MainActivity.class);
					intent.setAction("com.example.cryptowidget.GO_TO_PREMIUM_ACTION" + UUID.randomUUID());
					PendingIntent pendingIntent = PendingIntent.getActivity(context, WidgetBroadcaster.combineIds(500000000, appWidgetId, 0, adsShown), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					adViewGrid.setOnClickPendingIntent(R.id.ad_parent_grid, pendingIntent);
				} else if (ad.getUrl() != null) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(ad.getUrl()));
					PendingIntent pendingIntent = PendingIntent.getActivity(context, WidgetBroadcaster.combineIds(500000000, appWidgetId, 0, adsShown), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					adViewGrid.setOnClickPendingIntent(R.id.ad_parent_grid, pendingIntent);
				}

				views.addView(R.id.ad_viewflipper, adViewGrid);
				adsShown++;

			}

			// Zero ads throws, and the catch below rethrows it to the caller; exactly one ad gets
			// the maximum flip interval.
			if (adsShown == 0) {
				throw new FlowException();
			} else if (adsShown == 1) {

				// Set flipper to max, so it doesn't flip at all
				views.setInt(R.id.ad_viewflipper, "setFlipInterval", Integer.MAX_VALUE);

			}

			Intent intent = new Intent(context, PortfolioSmallWidget.class);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			intent.setAction("com.example.broadcast.widget.PortfolioSmallWidget.CLEAR_AD");
			// The clear button uses slot adsShown + 1, past every ad slot. With 3 ads shown, the
			// ads use slots 0, 1 and 2 and the clear button uses 4.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, WidgetBroadcaster.combineIds(500000000, appWidgetId, 0, adsShown + 1), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			views.setOnClickPendingIntent(R.id.ad_clear, pendingIntent);

			return views;

		} catch (FlowException ex) {
			// Rethrown so that the generic catch below does not turn "no ads" into the error
			// layout.
			throw ex;
		} catch (Exception e) {
			ErrorReporter.reportError("getViewsForAds", e);
			return getViewsForError(context, settings, appWidgetId);
		}
	}

	/**
	 * Fills the error layout with CONFIG_ERROR_MAIN and CONFIG_ERROR_DETAIL where present, keeping
	 * the layout's default text otherwise. A tap anywhere on the grid opens the configuration
	 * activity for this widget.
	 */
	public static RemoteViews getViewsForError(Context context, SharedPreferences settings, int appWidgetId) {

		RemoteViews views = new RemoteViews(context.getPackageName(), AppUtils.getThemedLayout(R.layout.price_widget_error));

		try {

			String mainError = settings.getString("CONFIG_ERROR_MAIN", null);
			String detailError = settings.getString("CONFIG_ERROR_DETAIL", null);

			if (mainError != null) {
				views.setTextViewText(R.id.pricewidget_error_main, mainError);
			}
			if (detailError != null) {
				views.setTextViewText(R.id.pricewidget_error_detail, detailError);
			}

			Intent intent = new Intent(context, PortfolioSmallWidgetConfigurationActivity.class);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			intent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, WidgetBroadcaster.combineIds(500000000, appWidgetId, 0, 1), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			views.setOnClickPendingIntent(R.id.pricewidget_error_grid, pendingIntent);

			return views;

		} catch (Exception e) {
			ErrorReporter.reportError("getViewsForError", e);

			// The error layout as built so far; calling this again would fail the same way
			return views;
		}
	}

	/**
	 * Shows the stored value divided by its stored divisor, together with the optional name,
	 * relative update time, header and loading indicator. A widget without a portfolio id gets the
	 * not-configured layout, and any parse or format failure gets the error layout.
	 */
	public static RemoteViews getViewsForLoaded(Context context, SharedPreferences settings, int appWidgetId, boolean loading) {

		RemoteViews views = new RemoteViews(context.getPackageName(), AppUtils.getThemedLayout(R.layout.portfolio_small_widget));

		try {

			int loadedPortfolioId = settings.getInt("CONFIG_PORTFOLIO_ID", -1);

			if (loadedPortfolioId == -1) {
				return getViewsForNotConfigured(context, settings, appWidgetId);
			}

			String portfolioName = settings.getString("CONFIG_PORTFOLIO_NAME", null);

			// The value and divisor are kept as strings so BigDecimal parses them exactly; the
			// defaults "0" and "1" show 0 before any value has been stored.
			String portfolioValueString = settings.getString("CONFIG_PORTFOLIO_VALUE", "0");
			String portfolioValueDivisorString = settings.getString("CONFIG_PORTFOLIO_VALUE_DIVISOR", "1");

			String portfolioLastUpdated = settings.getString("CONFIG_LAST_UPDATED", null);


			boolean showPortfolioName = settings.getBoolean("CONFIG_DISPLAY_NAME", false);
			boolean showLastUpdated = settings.getBoolean("CONFIG_DISPLAY_TIME", false);
			boolean showHeader = settings.getBoolean("CONFIG_DISPLAY_HEADER", false);

			// Parse to big decimal
			BigDecimal portfolioValue = new BigDecimal(portfolioValueString);
			BigDecimal portfolioValueDivisor = new BigDecimal(portfolioValueDivisorString);

			views.setTextViewText(R.id.portfoliosmall_portfolioname, (showPortfolioName) ? portfolioName : "");
			views.setTextViewText(R.id.portfoliosmall_time, showLastUpdated ? DateUtils.formatRelativeDate(context, DateUtils.parseIsoDate(portfolioLastUpdated)) : "");

			// NumberFormat.getInstance() follows the default locale, so grouping and separators
			// depend on the device.
			DecimalFormat numberFormat = (DecimalFormat) NumberFormat.getInstance();
			numberFormat.setMinimumFractionDigits(0);
			numberFormat.setMaximumFractionDigits(0);
			numberFormat.setRoundingMode(RoundingMode.HALF_UP);
			numberFormat.setGroupingUsed(true);

			// Divides at scale 10 and then rounds HALF_UP to whole units. For example, value
			// "1234567" with divisor "100" gives 12345.67, shown as "12,346" in an English locale.
			// A divisor of "0" throws ArithmeticException and the error layout is shown.
			views.setTextViewText(R.id.portfoliosmall_value, numberFormat.format(portfolioValue.divide(portfolioValueDivisor, 10, RoundingMode.HALF_UP)));

			views.setViewVisibility(R.id.portfoliosmall_infoheader, showHeader ? View.VISIBLE : View.GONE);
			views.setViewVisibility(R.id.portfoliosmall_loading, loading ? View.VISIBLE : View.GONE);

			// Tapping the refresh button or the value sends RELOAD_DATA back to this provider
			// (slot 1), and tapping the name or the time opens the configuration activity (slot
			// 2).
			Intent reloadIntent = new Intent(context, PortfolioSmallWidget.class);
			reloadIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			reloadIntent.setAction("com.example.broadcast.widget.PortfolioSmallWidget.RELOAD_DATA");
			PendingIntent reloadPendingIntent = PendingIntent.getBroadcast(context, WidgetBroadcaster.combineIds(500000000, appWidgetId, 0, 1), reloadIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			views.setOnClickPendingIntent(R.id.portfoliosmall_refresh, reloadPendingIntent);
			views.setOnClickPendingIntent(R.id.portfoliosmall_value, reloadPendingIntent);


			Intent configIntent = new Intent(context, PortfolioSmallWidgetConfigurationActivity.class);
			configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			configIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
			PendingIntent configPendingIntent = PendingIntent.getActivity(context, WidgetBroadcaster.combineIds(500000000, appWidgetId, 0, 2), configIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			views.setOnClickPendingIntent(R.id.portfoliosmall_portfolioname, configPendingIntent);
			views.setOnClickPendingIntent(R.id.portfoliosmall_time, configPendingIntent);

			return views;

		} catch (Exception e) {
			ErrorReporter.reportError("getViewsForLoaded", e);
			return getViewsForError(context, settings, appWidgetId);
		}
	}

	/**
	 * Shows the not-configured layout, where a tap on the grid opens the configuration activity
	 * for this widget.
	 */
	public static RemoteViews getViewsForNotConfigured(Context context, SharedPreferences settings, int appWidgetId) {

		RemoteViews views = new RemoteViews(context.getPackageName(), AppUtils.getThemedLayout(R.layout.price_widget_not_configured));

		try {

			Intent intent = new Intent(context, PortfolioSmallWidgetConfigurationActivity.class);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			intent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, WidgetBroadcaster.combineIds(500000000, appWidgetId, 0, 1), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			views.setOnClickPendingIntent(R.id.pricewidget_configure_grid, pendingIntent);

			return views;

		} catch (Exception e) {
			ErrorReporter.reportError("getViewsForNotConfigured", e);
			return getViewsForError(context, settings, appWidgetId);
		}
	}

	@Override
	public void onEnabled(Context context) {
	}

	/**
	 * Every read and write of a widget's state in this class goes through this per-id file.
	 */
	public static SharedPreferences getPreferences(Context context, int appWidgetId) {
		return context.getSharedPreferences("prefs-portfolioSmallWidget-v1-appWidgetId-" + appWidgetId, Context.MODE_PRIVATE);
	}

	/**
	 * Writes CONFIG_IS_PREMIUM into the preferences of every existing widget of this provider,
	 * through the localized context. Widgets are not redrawn here, so the change shows on the next
	 * updateWidget.
	 */
	public static void updatePremiumStatus(boolean isPremium) {
		Context appContext = CryptoWidgetApplication.appContext;
		LocaleContext localeContext = LocaleUtils.localizedContext;
		RepositoryAdapter.getMarketInstance();
		int[] appWidgetIds = WidgetBroadcaster.getWidgetIds(PortfolioSmallWidget.class.getCanonicalName());
		for (int appWidgetId : appWidgetIds) {
			SharedPreferences settings = getPreferences(localeContext, appWidgetId);
			if (isPremium) {
				settings.edit().putBoolean("CONFIG_IS_PREMIUM", true).commit();
				String statusString = settings.getString("CONFIG_STATUS", null);
				PortfolioSmallStatus status = PortfolioSmallStatus.ERROR;
				if (statusString != null) {
					PortfolioSmallStatus.valueOf(statusString);
				}
			} else {
				settings.edit().putBoolean("CONFIG_IS_PREMIUM", false).commit();
			}
		}
	}

	@Override
	public void onDeleted(Context ctx, int[] appWidgetIds) {
		super.onDeleted(ctx, appWidgetIds);
		for (int id : appWidgetIds) {
			SharedPreferences prefs = getPreferences(ctx, id);
			int portfolioId = prefs.getInt("CONFIG_PORTFOLIO_ID", -1);
			// The portfolio id must be read before anything else uses these settings. A widget
			// that was never configured passes -1. Each deleted widget gets its own thread.
			new Thread(new WidgetUpdateTask(portfolioId, 2)).start();
		}
	}

	/**
	 * Broadcasts without a widget id extra go to the base class, which keeps the standard update
	 * and delete handling. The three custom actions act only on the widget id they carry.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle extra = intent.getExtras();
		String action = intent.getAction();

		int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

		if (extra != null) {
			if (extra.containsKey(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
				appWidgetId = extra.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
			}
		}

		if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			super.onReceive(context, intent);
			return;
		}

		switch (action) {

			case "com.example.broadcast.widget.PortfolioSmallWidget.CLEAR_AD":

				SharedPreferences adSharedPrefs = PortfolioSmallWidget.getPreferences(context, appWidgetId);
				// updateWidget shows ads only after this stored time has passed, so the dismissed
				// ad stays hidden until then.
				adSharedPrefs.edit().putString("CONFIG_NEXT_TIME_FOR_ADS", DateUtils.formatIsoDate(WidgetAds.getNextAdTime())).commit();

				AppWidgetManager adManager = AppWidgetManager.getInstance(context);
				PortfolioSmallWidget.updateWidget(context, adManager, appWidgetId);

				break;

			case "com.example.broadcast.widget.PortfolioSmallWidget.RELOAD_DATA":

				SharedPreferences settings = getPreferences(context, appWidgetId);

				// Uses the stored portfolio id, which is -1 if the widget was never configured.
				OneTimeWorkRequest updateWorkRequest =
						PortfolioUpdateWorker.createOneTimeRequest(
								settings.getInt("CONFIG_PORTFOLIO_ID", -1), appWidgetId, 0);

				WorkManager.getInstance(context).enqueue(updateWorkRequest);

				// Written with a synchronous commit before the redraw, so updateWidget below reads
				// LOADING and shows the loading indicator.
				settings.edit().putString("CONFIG_STATUS", PortfolioSmallStatus.LOADING.toString()).commit();

				// Update UI
				AppWidgetManager reloadManager = AppWidgetManager.getInstance(context);
				PortfolioSmallWidget.updateWidget(context, reloadManager, appWidgetId);

				break;

			case "com.example.broadcast.widget.PortfolioSmallWidget.UPDATE_UI":

				// When data is fetched, update UI
				AppWidgetManager updateUiManager = AppWidgetManager.getInstance(context);
				PortfolioSmallWidget.updateWidget(context, updateUiManager, appWidgetId);

				break;

			default:
				super.onReceive(context, intent);
				break;
		}
	}

	/**
	 * Picks the layout in this order: the premium-portfolio check, then ads, then the stored
	 * status. A missing status means not configured. An unknown status string makes valueOf throw,
	 * and the catch shows the error layout.
	 */
	public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

		RemoteViews views;
		SharedPreferences settings = PortfolioSmallWidget.getPreferences(context, appWidgetId);

		try {

			String statusString = settings.getString("CONFIG_STATUS", null);
			PortfolioSmallStatus status = PortfolioSmallStatus.NOT_CONFIGURED;

			if (statusString != null) {
				status = PortfolioSmallStatus.valueOf(statusString);
			}

			boolean isPremium = settings.getBoolean("CONFIG_IS_PREMIUM", false);
			boolean isPremiumPortfolio = settings.getBoolean("CONFIG_IS_PREMIUM_PORTFOLIO", false);

			if (!isPremium && isPremiumPortfolio) {

				// The messages are stored rather than passed, because getViewsForError reads them
				// from settings. They overwrite any earlier error text.
				settings.edit()
						.putString("CONFIG_ERROR_MAIN", context.getString(R.string.premium_portfolio))
						.putString("CONFIG_ERROR_DETAIL", context.getString(R.string.please_change_portfolio_or_renew_subscription))
						.commit();

				appWidgetManager.updateAppWidget(appWidgetId, PortfolioSmallWidget.getViewsForError(context, settings, appWidgetId));
				return;
			}


			Date nextTimeForAds = DateUtils.parseIsoDate(settings.getString("CONFIG_NEXT_TIME_FOR_ADS", null));

			// The first render of a non-premium widget only schedules an ad time; it does not show
			// an ad straight away.
			if (!isPremium && nextTimeForAds == null) {
				nextTimeForAds = WidgetAds.getNextAdTime();
				settings.edit().putString("CONFIG_NEXT_TIME_FOR_ADS", DateUtils.formatIsoDate(nextTimeForAds)).commit();
			}


			if (!isPremium) {

				if (settings.getString("CONFIG_ADS", null) != null) {
					// Has ads loaded

					if (nextTimeForAds.before(new Date())) {

						// It's time for ads

						try {

							appWidgetManager.updateAppWidget(appWidgetId, getViewsForAds(context, appWidgetManager, settings, appWidgetId));
							return;

						} catch (FlowException e) {
							// No ad could be shown, restart time interval
							nextTimeForAds = WidgetAds.getNextAdTime();
							// After the restart, control falls through to the status layout below.
							settings.edit().putString("CONFIG_NEXT_TIME_FOR_ADS", DateUtils.formatIsoDate(nextTimeForAds)).commit();
						}

					}

				}

			}

			// LOADED and LOADING share one builder that differs only in the loading indicator.
			switch (status) {
				case ERROR:
					views = PortfolioSmallWidget.getViewsForError(context, settings, appWidgetId);
					break;

				case LOADED:
					views = PortfolioSmallWidget.getViewsForLoaded(context, settings, appWidgetId, false);
					break;

				case LOADING:
					views = PortfolioSmallWidget.getViewsForLoaded(context, settings, appWidgetId, true);
					break;

				default: // Case: PortfolioSmallStatus.NOT_CONFIGURED
					views = PortfolioSmallWidget.getViewsForNotConfigured(context, settings, appWidgetId);
					break;
			}
		} catch (Exception e) {

			ErrorReporter.reportError("updateAppWidget", e);
			views = PortfolioSmallWidget.getViewsForError(context, settings, appWidgetId);

		}
		// Reached after the status switch or the catch; the premium error and a shown ad return
		// before this point.
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}

	/**
	 * Redraws each requested widget independently; a failure in one is handled inside
	 * updateWidget.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) {
			updateWidget(context, appWidgetManager, appWidgetId);
		}
	}

	@Override
	public void onDisabled(Context context) {
	}
}
