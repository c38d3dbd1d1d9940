package alarm;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import com.sybenia.cryptowidget.CryptoWidgetApplication;
import com.sybenia.cryptowidget.enums.PortfolioBigStatus;
import com.sybenia.cryptowidget.enums.PortfolioSmallStatus;
import com.sybenia.cryptowidget.enums.PriceWidgetStatus;
import com.sybenia.cryptowidget.models.entities.Market;
import com.sybenia.cryptowidget.models.entities.Portfolio;
import com.sybenia.cryptowidget.models.entities.Ticker;
import com.sybenia.cryptowidget.widget.PortfolioBigWidget;
import com.sybenia.cryptowidget.widget.PortfolioSmallWidget;
import com.sybenia.cryptowidget.widget.PriceWidget;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.dao.PendingWidgetUpdates;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import app.db.PortfolioDao;
import app.ui3.RepositoryAdapter;
import app.util2.AppUtils;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import app.widget.ErrorReporter;
import exchange.ExchangeException;

/**
 * Static helpers that write widget state into each widget's SharedPreferences and then send
 * ACTION_APPWIDGET_UPDATE broadcasts so the providers redraw from that state. The class has only
 * static members and is never instantiated.
 */
public abstract class WidgetBroadcaster {

    /**
     * Both are set once, when the class is first loaded, and are shared by every call.
     */
    public static final PortfolioDao database;
    public static final RepositoryAdapter marketRepository;

    static {
        database = PortfolioDao.getInstance();
        marketRepository = RepositoryAdapter.getMarketInstance();
    }

    /**
     * Stores a new ticker in every price widget configured for its exchange and market, then
     * refreshes every portfolio widget whose portfolio holds that market. With a null pendingUpdates
     * argument the updates are broadcast at once; otherwise the ids are added to its sets so the
     * caller can send them later in one batch. Preferences are written with commit(), so this
     * blocks on disk writes as well as on the database query.
     */
    public static void broadcastNewTicker(final Ticker ticker, final PendingWidgetUpdates pendingUpdates) {

        final Context context = CryptoWidgetApplication.appContext;
        final int[] priceWidgetIds = getWidgetIds(PriceWidget.class.getCanonicalName());
        final Set<Integer> priceIdsToUpdate = new HashSet<>();

        // Update price widget
        for (final int appWidgetId : priceWidgetIds) {

            try {

                final SharedPreferences preferences = PriceWidget.getPreferences(context, appWidgetId);
                final String configExchange = preferences.getString("CONFIG_EXCHANGE", null);
                final String configMarket = preferences.getString("CONFIG_NAME", null);
                final String displayAs = preferences.getString("CONFIG_DISPLAY_AS", null);
                final Market configuredMarket = marketRepository.getMarket(configExchange, configMarket);

                // A widget with no stored exchange is skipped. Calling equals on the stored value
                // means a ticker with a null exchange simply does not match.
                if (configExchange != null && configExchange.equals(ticker.getExchange())) {

                    // The market name must match exactly, including case.
                    if (configuredMarket != null && configMarket.equals(ticker.getMarketName())) {

                        Log.d("d", "MSS broadcastNewTicker " + appWidgetId);

                        // Compute the conversion rate if displayAs is set to a different currency
                        // than the market. Otherwise no conversion rate is required. The default is the market currency.
                        BigDecimal rate = null;
                        // This uses startsWith, not equals. A quote currency of "USDT" with
                        // displayAs "USD" counts as already in the display currency, so no rate is
                        // fetched. A null rate means the price is shown in the market currency.
                        if (displayAs != null && !configuredMarket.getQuoteCurrency().startsWith(displayAs)) {
                            rate = CurrencyConverter.getConversionRate(configuredMarket.getQuoteCurrency(), displayAs);
                        }

                        // Store new status in share preferences for the widget with ID appWidgetId
                        PriceWidget.saveTickerData(preferences, PriceWidgetStatus.LOADED, ticker, rate);

                        // Notify this ID that it needs to be updated
                        priceIdsToUpdate.add(appWidgetId);
                    }

                }

            } catch (final ExchangeException e) {
                // Exchange failures are only logged, and any other exception is reported. Either
                // way the loop goes on to the next widget, and this widget keeps its previous
                // stored data.
                Log.e("d", "broadcastNewTicker", e);
            } catch (final Exception e){
                ErrorReporter.reportError(e.getMessage(), e);
            }

        }

        // If there are any widget ids we need to update at this time, push the changes to all widgets.
        // If a collector is given, the ids are collected instead so the caller can push them later.
        if (!priceIdsToUpdate.isEmpty()) {
            // Without a collector the ids are broadcast now. With one, the ids are merged into its
            // set, so ids from repeated calls are combined and each widget is refreshed once.
            if (pendingUpdates == null) {
                updatePriceWidgets(priceIdsToUpdate.stream().mapToInt(i -> i).toArray());
            } else {
                pendingUpdates.priceWidgetIds.addAll(priceIdsToUpdate);
            }
        }

        final String exchange = ticker.getExchange();
        final String marketName = ticker.getMarketName();

        // Find all portfolios holding an item of this exchange and market.
        final app.dao.PortfolioDao queries = (app.dao.PortfolioDao) database.extra;
        // DISTINCT returns a portfolio only once even when several of its items hold this market,
        // so each widget is updated at most once. The two parameters are bound by 1-based index:
        // first exchange, then marketName.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(
                "SELECT DISTINCT portfolios.* FROM portfolios JOIN portfolioItems ON portfolios.id=portfolioItems.portfolioId WHERE portfolioItems.exchange=? AND portfolioItems.marketName=?",
                2);
        // Binding NULL makes "=?" never true in SQL, so a ticker without an exchange or market
        // name finds no portfolios.
        if (exchange == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, exchange);
        }
        if (marketName == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, marketName);
        }
        ((RoomDatabase) queries.database).assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query((RoomDatabase) queries.database, statement, false, null);
        final List<Portfolio> portfolios;
        // The finally block closes the cursor and releases the statement even when a column lookup
        // throws.
        try {
            final int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int currencyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "currency");
            final int paidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "paid");
            final int currentPriceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "currentPrice");
            final int percentChangeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "percentChange");
            portfolios = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                final Portfolio portfolio = new Portfolio();
                portfolio.setId(cursor.getInt(idIndex));
                portfolio.setName(cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex));
                portfolio.setCurrency(cursor.isNull(currencyIndex) ? null : cursor.getString(currencyIndex));
                // The decimal columns are read as text and converted. A NULL column stays null.
                portfolio.setPaid(AppUtils.parseDecimalOrNull(cursor.isNull(paidIndex) ? null : cursor.getString(paidIndex)));
                portfolio.setCurrentPrice(AppUtils.parseDecimalOrNull(cursor.isNull(currentPriceIndex) ? null : cursor.getString(currentPriceIndex)));
                portfolio.setPercentChange(AppUtils.parseDecimalOrNull(cursor.isNull(percentChangeIndex) ? null : cursor.getString(percentChangeIndex)));
                portfolios.add(portfolio);
            }
        } finally {
            cursor.close();
            statement.release();
        }

        // No portfolio holds this market, so no portfolio widget needs work.
        if (portfolios.isEmpty()) {
            return;
        }

        // Retrieve all widget ids of each B/S Widget type on the Home Screen.
        final int[] largePortfolioIds = getWidgetIds(PortfolioBigWidget.class.getCanonicalName());
        final int[] smallPortfolioIds = getWidgetIds(PortfolioSmallWidget.class.getCanonicalName());
        final Set<Integer> largeIdsToUpdate = new HashSet<>();
        final Set<Integer> smallIdsToUpdate = new HashSet<>();

        for (final int appWidgetId : largePortfolioIds) {

            final SharedPreferences preferences = PortfolioBigWidget.getWidgetPreferences(context, appWidgetId);
            // An unconfigured widget reads 0 here, so it matches only a portfolio whose id is 0.
            final int widgetPortfolioId = preferences.getInt("CONFIG_PORTFOLIO_ID", 0);

            // Check if the widget is related to any of the returned portfolios
            for (final Portfolio portfolio : portfolios) {

                // Portfolios are distinct, so a widget matches at most one of them. The total is
                // computed once per matching widget, not once per portfolio.
                if (widgetPortfolioId == portfolio.getId()) {

                    // Calculate the new total amount of the portfolio.
                    final BigDecimal newTotalAmount = database.getTotalAmount(portfolio.getId());
                    // commit() returns only after the write finishes. CONFIG_LAST_UPDATED is set
                    // here but not in updatePortfolioValue.
                    preferences.edit()
                            .putString("CONFIG_STATUS", PortfolioBigStatus.LOADED.name())
                            .putString("CONFIG_PORTFOLIO_VALUE", AppUtils.decimalToNullableString(newTotalAmount))
                            .putString("CONFIG_LAST_UPDATED", DateUtils.formatIsoDate((new Date())))
                            .commit();
                    largeIdsToUpdate.add(appWidgetId);

                }

            }

        }


        // Same steps as for big widgets, using the small widget's preferences.
        for (final int appWidgetId : smallPortfolioIds) {

            final SharedPreferences preferences = PortfolioSmallWidget.getPreferences(context, appWidgetId);
            final int widgetPortfolioId = preferences.getInt("CONFIG_PORTFOLIO_ID", 0);

            // Check if the widget is related to any of the returned portfolios
            for (final Portfolio portfolio : portfolios) {

                if (widgetPortfolioId == portfolio.getId()) {

                    // Calculate the new total amount of the portfolio.
                    final BigDecimal newTotalAmount = database.getTotalAmount(portfolio.getId());
                    preferences.edit()
                            .putString("CONFIG_STATUS", PortfolioSmallStatus.LOADED.name())
                            .putString("CONFIG_PORTFOLIO_VALUE", AppUtils.decimalToNullableString(newTotalAmount))
                            .putString("CONFIG_LAST_UPDATED", DateUtils.formatIsoDate((new Date())))
                            .commit();
                    smallIdsToUpdate.add(appWidgetId);

                }

            }

        }


        // If there are any widget ids we need to update at this time, push the changes to all widgets.
        // If a collector is given, the ids are collected instead so the caller can push them later.
        if (!largeIdsToUpdate.isEmpty()) {
            // Same deferral rule as for the price widgets: broadcast now, or merge into the
            // collector's set.
            if (pendingUpdates == null) {
                updateBigPortfolioWidgets(largeIdsToUpdate.stream().mapToInt(i -> i).toArray());
            } else {
                pendingUpdates.bigPortfolioWidgetIds.addAll(largeIdsToUpdate);
            }
        }

        if (!smallIdsToUpdate.isEmpty()) {
            if (pendingUpdates == null) {
                updateSmallPortfolioWidgets(smallIdsToUpdate.stream().mapToInt(i -> i).toArray());
            } else {
                pendingUpdates.smallPortfolioWidgetIds.addAll(smallIdsToUpdate);
            }
        }

    }

    /**
     * Compares all widgets with {@code portfolioId} as config and, if there
     * are any returned after {@code AppWidgetManager.getAppWidgetIds(ComponentName)}
     * is called, changes their shared preferences status and value for display and
     * an update broadcast to the system.
     *
     * @param portfolioId the id of the portfolio that needs to be updated
     */
    public static void updatePortfolioValue(final int portfolioId){

        // Retrieve all widget ids of each B/S Widget type on the Home Screen
        // and change their values.

        BigDecimal newTotalAmount = database.getTotalAmount(portfolioId);

        // Small widgets
        final Context smallWidgetContext = CryptoWidgetApplication.appContext;
        final int[] smallPortfolioIds = getWidgetIds(PortfolioSmallWidget.class.getCanonicalName());
        final List<Integer> smallIdsToUpdate = new ArrayList<>();

        // If the first query returned null, the total is queried once more, and the result may
        // still be null.
        final BigDecimal smallTotalAmount = newTotalAmount == null ? database.getTotalAmount(portfolioId) : newTotalAmount;

        for (final int appWidgetId : smallPortfolioIds) {

            final SharedPreferences preferences = PortfolioSmallWidget.getPreferences(smallWidgetContext, appWidgetId);
            // Unconfigured widgets read -1, so they match only when portfolioId is -1.
            final int widgetPortfolioId = preferences.getInt("CONFIG_PORTFOLIO_ID", -1);

            if (widgetPortfolioId == portfolioId) {

                // Only status and value change here; CONFIG_LAST_UPDATED keeps its previous value.
                preferences.edit()
                        .putString("CONFIG_STATUS", PortfolioSmallStatus.LOADED.name())
                        .putString("CONFIG_PORTFOLIO_VALUE", AppUtils.decimalToNullableString(smallTotalAmount))
                        .commit();

                smallIdsToUpdate.add(appWidgetId);

            }

        }

        // Broadcast an update to all small widgets when they've been updated.
        if (!smallIdsToUpdate.isEmpty()) {
            // The explicit component means only this provider receives the broadcast.
            // EXTRA_APPWIDGET_IDS limits the redraw to the widgets just changed.
            final Intent smallUpdateIntent = new Intent(smallWidgetContext, PortfolioSmallWidget.class);
            smallUpdateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            final int[] updatedSmallIds =
                    smallIdsToUpdate.stream()
                            .mapToInt(widgetId -> widgetId)
                            .toArray();
            smallUpdateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, updatedSmallIds);
            smallWidgetContext.sendBroadcast(smallUpdateIntent);
        }

        // Large Widgets

        final Context largeWidgetContext = CryptoWidgetApplication.appContext;
        final int[] largePortfolioIds = getWidgetIds(PortfolioBigWidget.class.getCanonicalName());
        final List<Integer> largeIdsToUpdate = new ArrayList<>();

        // This second retry is separate from the small-widget one. If the first query returned
        // null, large and small widgets can therefore store totals from different queries.
        if (newTotalAmount == null) {
            newTotalAmount = database.getTotalAmount(portfolioId);
        }

        for (final int appWidgetId : largePortfolioIds) {

            final SharedPreferences preferences = PortfolioBigWidget.getWidgetPreferences(largeWidgetContext, appWidgetId);
            final int widgetPortfolioId = preferences.getInt("CONFIG_PORTFOLIO_ID", -1);

            if (widgetPortfolioId == portfolioId) {

                preferences.edit()
                        .putString("CONFIG_STATUS", PortfolioBigStatus.LOADED.name())
                        .putString("CONFIG_PORTFOLIO_VALUE", AppUtils.decimalToNullableString(newTotalAmount))
                        .commit();

                largeIdsToUpdate.add(appWidgetId);

            }

        }

        // Broadcast an update to all large widgets when they've been updated.
        if (!largeIdsToUpdate.isEmpty()) {
            final Intent largeUpdateIntent = new Intent(largeWidgetContext, PortfolioBigWidget.class);
            largeUpdateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            final int[] updatedLargeIds =
                    largeIdsToUpdate.stream()
                            .mapToInt(widgetId -> widgetId)
                            .toArray();
            largeUpdateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, updatedLargeIds);
            largeWidgetContext.sendBroadcast(largeUpdateIntent);
        }

    }

    /**
     * Sets intent to update {@link PortfolioBigWidget} with
     * corresponding ID to {@code widgetId} and then broadcasts
     * the intent.
     *
     * @param widgetId ID of the PortfolioBigWidget to update
     */
    public static void updateBigPortfolioWidget(final int widgetId) {
        final Context context = CryptoWidgetApplication.appContext;
        final Intent intent = new Intent(context, PortfolioBigWidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widgetId});
        context.sendBroadcast(intent);
    }

    /**
     * Sets intent to update {@link PortfolioBigWidget} with
     * corresponding IDs in {@code widgetIds} and then
     * broadcasts the intent.
     *
     * @param widgetIds IDs of the widgets to update
     */
    public static void updateBigPortfolioWidgets(final int[] widgetIds) {
        final Context context = CryptoWidgetApplication.appContext;
        final Intent intent = new Intent(context, PortfolioBigWidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
        context.sendBroadcast(intent);
    }

    /**
     * Sets intent to update {@link PortfolioSmallWidget} with
     * corresponding ID to {@code widgetId} and then broadcasts
     * the intent.
     *
     * @param widgetId ID of the PortfolioSmallWidget to update
     */
    public static void updateSmallPortfolioWidget(final int widgetId) {
        final Context context = CryptoWidgetApplication.appContext;
        final Intent intent = new Intent(context, PortfolioSmallWidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widgetId});
        context.sendBroadcast(intent);
    }

    /**
     * Sets intent to update {@link PortfolioSmallWidget} with
     * corresponding IDs in {@code widgetIds} and then
     * broadcasts the intent.
     *
     * @param widgetIds IDs of the widgets to update
     */
    public static void updateSmallPortfolioWidgets(final int[] widgetIds) {
        final Context context = CryptoWidgetApplication.appContext;
        final Intent intent = new Intent(context, PortfolioSmallWidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
        context.sendBroadcast(intent);
    }

    /**
     * Sets intent to update {@link PriceWidget} with
     * corresponding ID to {@code widgetId} and then
     * broadcasts the intent.
     *
     * @param widgetId ID of the PriceWidget to update
     */
    public static void updatePriceWidget(final int widgetId) {
        final Context context = CryptoWidgetApplication.appContext;
        final Intent intent = new Intent(context, PriceWidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widgetId});
        context.sendBroadcast(intent);
    }

    /**
     * Sets intent to update {@link PriceWidget} with
     * corresponding IDs in {@code widgetIds} and then
     * broadcasts the intent.
     *
     * @param widgetIds IDs of the widgets to update
     */
    public static void updatePriceWidgets(final int[] widgetIds) {
        final Context context = CryptoWidgetApplication.appContext;
        final Intent intent = new Intent(context, PriceWidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
        context.sendBroadcast(intent);
    }

    /**
     * Retrieve an array of widget IDs for a given class name of a widget
     * on the Home Screen.
     *
     * @param widgetName the name of the widget to retrieve IDs of
     *
     * @return an array of IDs pointing to a certain widget on the Home Screen,
     *         else an empty int array is returned.
     */
    public static int[] getWidgetIds(final String widgetName) {
        // getInstalledProviders lists the providers of all installed apps. Only the first one
        // whose class name matches is queried. When none match, an empty array is returned, so
        // callers can loop over the result without a null check.
        final Context context = CryptoWidgetApplication.appContext;
        final AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        final List<AppWidgetProviderInfo> matchedWidgetProviders = new ArrayList<>();

        for (final AppWidgetProviderInfo info : widgetManager.getInstalledProviders()) {
            if (info.provider.getClassName().equals(widgetName))
                matchedWidgetProviders.add(info);
        }

        if (!matchedWidgetProviders.isEmpty())
            return widgetManager.getAppWidgetIds(matchedWidgetProviders.get(0).provider);

        return new int[0];

    }

    /**
     * Combines the given values to one {@code int}.
     */
    public static int combineIds(final int base, final int primary, final int secondary, final int offset){
        // Example: base 7, primary 2, secondary 1, offset 3 gives 50000 + 200000 + 7 + 3 = 250010.
        // Results are distinct only while secondary is 0 or 1 and base + offset stays below 50000;
        // secondary 2 gives the same value as primary 1. Large inputs wrap around int range
        // without an error.
        return secondary * 50000 + (primary * 100000 + base) + offset;
    }

    /**
     * Sends updates to all widgets of this app.
     */
    public static void updateAllWidgets(){
        updateBigPortfolioWidgets(getWidgetIds(PortfolioBigWidget.class.getCanonicalName()));
        updateSmallPortfolioWidgets(getWidgetIds(PortfolioSmallWidget.class.getCanonicalName()));
        updatePriceWidgets(getWidgetIds(PriceWidget.class.getCanonicalName()));
    }

    /**
     * Updates the premium flag of all portfolio widgets and sends
     * them an update. Every widget whose portfolio is not the first
     * portfolio is flagged as a premium portfolio.
     */
    public static void updatePremiumFlags(){

        // Small widgets.
        final Context smallWidgetContext = CryptoWidgetApplication.appContext;
        // The lowest portfolio id is treated as the non-premium one. Every other widget is
        // flagged, including unconfigured widgets reading -1.
        final int firstPortfolioId = database.getMinPortfolioId();
        final int[] smallPortfolioIds = getWidgetIds(PortfolioSmallWidget.class.getCanonicalName());

        for (final int appWidgetId : smallPortfolioIds) {

            final SharedPreferences preferences = PortfolioSmallWidget.getPreferences(smallWidgetContext, appWidgetId);
            final int widgetPortfolioId = preferences.getInt("CONFIG_PORTFOLIO_ID", -1);
            final SharedPreferences.Editor configEditor = preferences.edit();

            configEditor
                    .putBoolean("CONFIG_IS_PREMIUM_PORTFOLIO",
                            (widgetPortfolioId != firstPortfolioId))
                    .commit();

            // Each widget gets its own broadcast right after its flag is written, not one batched
            // broadcast.
            updateSmallPortfolioWidget(appWidgetId);

        }

        // Big widgets.
        final Context bigWidgetContext = CryptoWidgetApplication.appContext;
        final int[] bigPortfolioIds = getWidgetIds(PortfolioBigWidget.class.getCanonicalName());

        for (final int appWidgetId : bigPortfolioIds) {

            final SharedPreferences preferences = PortfolioBigWidget.getWidgetPreferences(bigWidgetContext, appWidgetId);
            final int widgetPortfolioId = preferences.getInt("CONFIG_PORTFOLIO_ID", -1);
            preferences.edit().putBoolean("CONFIG_IS_PREMIUM_PORTFOLIO", (widgetPortfolioId != firstPortfolioId)).commit();
            updateBigPortfolioWidget(appWidgetId);

        }

    }

}
