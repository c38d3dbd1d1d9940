package tools;

import android.content.Context;
import android.content.SharedPreferences;

import alarm.WidgetBroadcaster;

import com.google.gson.Gson;
import com.sybenia.cryptowidget.enums.AdType;
import com.sybenia.cryptowidget.models.entities.Ad;
import com.sybenia.cryptowidget.widget.PortfolioBigWidget;
import com.sybenia.cryptowidget.widget.PortfolioSmallWidget;
import com.sybenia.cryptowidget.widget.PriceWidget;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Ad timing and the ad lists of the home-screen widgets. Each widget keeps the ads meant for it as
 * a Gson list of Ad under CONFIG_ADS in its own preferences; the widget shows them once its
 * CONFIG_NEXT_TIME_FOR_ADS has passed.
 */
public abstract class WidgetAds {

    /**
     * Time between two ad showings of a widget.
     */
    public static final long AD_INTERVAL_MILLIS = 12L * 60 * 60 * 1000;

    /**
     * The time the next ads are due: AD_INTERVAL_MILLIS from now.
     */
    public static Date getNextAdTime() {
        return new Date(System.currentTimeMillis() + AD_INTERVAL_MILLIS);
    }

    /**
     * Stores the price widget ads in every price widget.
     */
    public static void updateAllPriceWidgetAds(Context context, List<Ad> ads) {
        for (int appWidgetId : WidgetBroadcaster.getWidgetIds(PriceWidget.class.getCanonicalName())) {
            updatePriceWidgetAds(context, appWidgetId, ads);
        }
    }

    /**
     * Stores the small portfolio widget ads in every small portfolio widget.
     */
    public static void updateAllSmallWidgetAds(Context context, List<Ad> ads) {
        for (int appWidgetId : WidgetBroadcaster.getWidgetIds(PortfolioSmallWidget.class.getCanonicalName())) {
            updateSmallWidgetAds(context, appWidgetId, ads);
        }
    }

    /**
     * Stores the big portfolio widget ads in every big portfolio widget.
     */
    public static void updateAllBigWidgetAds(Context context, List<Ad> ads) {
        for (int appWidgetId : WidgetBroadcaster.getWidgetIds(PortfolioBigWidget.class.getCanonicalName())) {
            updateBigWidgetAds(context, appWidgetId, ads);
        }
    }

    /**
     * Stores the ads for one price widget: those of type PriceWidget without a target coin or
     * targeting the widget's coin (compared ignoring case).
     */
    public static void updatePriceWidgetAds(Context context, int appWidgetId, List<Ad> ads) {
        SharedPreferences prefs = PriceWidget.getPreferences(context, appWidgetId);
        String coin = prefs.getString("CONFIG_COIN_SYMBOL", null);
        List<Ad> selected = new ArrayList<>();
        for (Ad ad : ads) {
            if (ad.getTypeOfWidget() == AdType.PriceWidget
                    && (ad.getTargetCoin() == null || ad.getTargetCoin().equalsIgnoreCase(coin))) {
                selected.add(ad);
            }
        }
        store(prefs, selected);
    }

    /**
     * Stores the ads of type PortfolioSmall for one small portfolio widget.
     */
    public static void updateSmallWidgetAds(Context context, int appWidgetId, List<Ad> ads) {
        store(PortfolioSmallWidget.getPreferences(context, appWidgetId), select(ads, AdType.PortfolioSmall));
    }

    /**
     * Stores the ads of type PortfolioBig for one big portfolio widget.
     */
    public static void updateBigWidgetAds(Context context, int appWidgetId, List<Ad> ads) {
        store(PortfolioBigWidget.getWidgetPreferences(context, appWidgetId), select(ads, AdType.PortfolioBig));
    }

    private static List<Ad> select(List<Ad> ads, AdType type) {
        List<Ad> selected = new ArrayList<>();
        for (Ad ad : ads) {
            if (ad.getTypeOfWidget() == type) {
                selected.add(ad);
            }
        }
        return selected;
    }

    /**
     * An empty selection removes CONFIG_ADS, so the widget does not try to show ads it has not got.
     */
    private static void store(SharedPreferences prefs, List<Ad> ads) {
        if (ads.isEmpty()) {
            prefs.edit().remove("CONFIG_ADS").commit();
        } else {
            prefs.edit().putString("CONFIG_ADS", new Gson().toJson(ads)).commit();
        }
    }
}
