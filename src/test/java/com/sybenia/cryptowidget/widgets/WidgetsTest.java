/*
 * Places the price widget and both portfolio widgets through ShadowAppWidgetManager, configures
 * them through their configuration activities, and checks the views the providers push to the home
 * screen. homeScreen seeds one holding and takes the providers out of Robolectric's receiver list.
 * deliverBroadcasts then routes each widget broadcast to the provider it names, and awaitWidget
 * does this on every poll of TestSupport.await. configure gives the activity the test's
 * AppWidgetManager, save taps the toolbar's save item and waits for RESULT_OK, and runWork meets
 * the constraints of queued WorkManager work so the workers run.
 */
package com.sybenia.cryptowidget.widgets;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsAdapter;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.android.material.appbar.MaterialToolbar;
import com.sybenia.cryptowidget.AppTestRunner;
import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.models.entities.Coin;
import com.sybenia.cryptowidget.models.entities.PortfolioItem;
import com.sybenia.cryptowidget.portfolio.PortfolioWidgetsTest;
import com.sybenia.cryptowidget.services.PortfolioBigRemoteViewsService;
import com.sybenia.cryptowidget.ui.portfoliobig.PortfolioBigWidgetConfigurationActivity;
import com.sybenia.cryptowidget.ui.portfoliobig.PortfolioBigWidgetConfigurationFragment;
import com.sybenia.cryptowidget.ui.portfoliosmall.PortfolioSmallWidgetConfigurationActivity;
import com.sybenia.cryptowidget.ui.portfoliosmall.PortfolioSmallWidgetConfigurationFragment;
import com.sybenia.cryptowidget.ui.pricewidget.PriceWidgetConfigurationActivity;
import com.sybenia.cryptowidget.ui.pricewidget.PriceWidgetConfigurationFragment;
import com.sybenia.cryptowidget.widget.PortfolioBigWidget;
import com.sybenia.cryptowidget.widget.PortfolioSmallWidget;
import com.sybenia.cryptowidget.widget.PriceWidget;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContextImpl;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.db.PortfolioDao;
import app.ui.MarketChooserView;
import app.util2.AppUtils;

import static com.sybenia.cryptowidget.TestSupport.await;
import static com.sybenia.cryptowidget.TestSupport.idle;
import static com.sybenia.cryptowidget.TestSupport.market;
import static com.sybenia.cryptowidget.TestSupport.offMain;
import static com.sybenia.cryptowidget.TestSupport.screen;
import static com.sybenia.cryptowidget.TestSupport.startStandIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The three widgets placed through AppWidgetManager, configured through
 * their configuration activities as a user does, drawn from the exchange stand-in's tickers and
 * refreshed through WorkManager's workers.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = WidgetsTest.ListHost.class)
public class WidgetsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager widgets = AppWidgetManager.getInstance(app);
    private final ShadowAppWidgetManager home = shadowOf(widgets);
    /**
     * Index in the app's broadcast list of the next intent not yet delivered. homeScreen sets it
     * to the list size, so earlier broadcasts are never replayed.
     */
    private int delivered;

    /**
     * The home screen's list host. Android binds the widget's RemoteViewsService and calls
     * onDataSetChanged, on a binder thread, before it asks for rows; Robolectric's stand-in asks
     * for rows at once on the caller's thread. This one keeps the service intent for the test,
     * which hands the list its rows as Android's host does.
     */
    @Implements(className = "android.widget.RemoteViewsAdapter", isInAndroidSdk = false)
    public static class ListHost {
        /**
         * The intent of the most recently built RemoteViewsAdapter. It is static so the big widget
         * test can read it after save, and each new adapter overwrites it.
         */
        static Intent service;

        @Implementation
        protected void __constructor__(Context context, Intent intent, RemoteViewsAdapter.RemoteAdapterConnectionCallback callback, boolean useAsyncLoader) {
            // Replaces the real constructor, so the adapter binds no service and only the intent
            // is kept.
            service = intent;
        }

        @Implementation
        protected boolean isDataReady() {
            // Reports no data as ready. The big widget test puts its own adapter on the list
            // rather than relying on this one.
            return false;
        }
    }

    @BeforeClass
    public static void standIn() throws Exception {
        startStandIn();
    }

    /**
     * A first run's database holding half a bitcoin on Binance in the default portfolio, and the
     * three providers installed. Android hands an explicit broadcast to the receiver it names
     * alone; Robolectric hands it to every receiver whose filter takes the action (each provider
     * takes APPWIDGET_UPDATE) and drops the providers' own actions. So the providers leave
     * Robolectric's list, and deliverBroadcasts hands each one to the provider it names.
     */
    @Before
    public void homeScreen() throws Exception {
        // The holding is 0.5 BTC with a current price of 50000, so its value before any refresh is
        // 0.5 × 50000 = 25000, which the big widget test expects.
        new PortfolioWidgetsTest().seeded();
        PortfolioItem item = new PortfolioItem();
        item.setPortfolioId(1);
        item.setExchange("Binance");
        item.setMarketName("BTC-USDT");
        item.setCoin("BTC");
        item.setAmount(new BigDecimal("0.5"));
        item.setPaid(new BigDecimal("20000"));
        item.setCurrentPrice(new BigDecimal("50000"));
        item.setPercentChange(BigDecimal.ZERO);
        offMain(() -> {
            PortfolioDao.getInstance().insertItem(item);
            return null;
        });
        for (Class<?> provider : new Class<?>[] {PriceWidget.class, PortfolioSmallWidget.class, PortfolioBigWidget.class}) {
            AppWidgetProviderInfo info = new AppWidgetProviderInfo();
            info.provider = new ComponentName(app, provider);
            // Each provider must be installed before createWidget can bind widget ids to it.
            home.addInstalledProvider(info);
        }
        // Iterates a copy, because unregistering changes the list being read.
        for (ShadowApplication.Wrapper receiver : new ArrayList<>(shadowOf(app).getRegisteredReceivers())) {
            if (receiver.broadcastReceiver instanceof AppWidgetProvider) {
                app.unregisterReceiver(receiver.broadcastReceiver);
            }
        }
        delivered = shadowOf(app).getBroadcastIntents().size();
    }

    private void deliverBroadcasts() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The size is checked again on every pass, so a broadcast sent while an earlier one is
        // handled is delivered in the same call. delivered advances before delivery, so a throwing
        // receiver is not retried.
        while (delivered < sent.size()) {
            Intent intent = sent.get(delivered++);
            try {
                // An intent without a component maps to Object, which is no provider, so it is
                // skipped. Each delivery uses a fresh provider built with its no-argument
                // constructor.
                Class<?> target = intent.getComponent() == null ? Object.class : Class.forName(intent.getComponent().getClassName());
                if (AppWidgetProvider.class.isAssignableFrom(target)) {
                    ((BroadcastReceiver) target.getDeclaredConstructor().newInstance()).onReceive(app, intent);
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits as the home screen does, handing on the widgets' broadcasts meanwhile. */
    private void awaitWidget(String what, BooleanSupplier condition) throws Exception {
        // Broadcasts are delivered before each check, because widget updates travel as broadcasts
        // that no receiver would otherwise get.
        await(what, () -> {
            deliverBroadcasts();
            return condition.getAsBoolean();
        });
    }

    private boolean queued(String tag) {
        try {
            // True for work with the tag in any state, finished work included. Checked failures of
            // the future become AssertionError.
            return !WorkManager.getInstance(app).getWorkInfosByTag(tag).get().isEmpty();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** WorkManager's test driver runs the queued work whose constraints (network) are met. */
    private void runWork(String tag) throws Exception {
        WorkManager work = WorkManager.getInstance(app);
        // The list is read once, so work queued after this call is not run. Finished work is
        // skipped.
        List<WorkInfo> infos = work.getWorkInfosByTag(tag).get();
        offMain(() -> {
            for (WorkInfo info : infos) {
                if (!info.getState().isFinished()) {
                    WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(info.getId());
                }
            }
            return null;
        });
    }

    /**
     * The configuration activity as the widget host starts it. On Android every context reaches
     * the one widget service; Robolectric keeps the widgets per AppWidgetManager instance, so the
     * activity's context is handed the home screen's.
     */
    private <A extends Activity> A configure(Class<A> activity, int widgetId) {
        Intent intent = configureIntent(widgetId);
        A started = Robolectric.buildActivity(activity, intent).setup().get();
        Context base = started.getBaseContext();
        // Unwraps ContextWrapper layers down to the ContextImpl, whose shadow can replace a system
        // service. The swap happens after setup, so only lookups made after it reach widgets.
        while (base instanceof ContextWrapper) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        ((ShadowContextImpl) Shadow.extract(base)).setSystemService(Context.APPWIDGET_SERVICE, widgets);
        // Lets work posted during setup run with the home screen's manager in place.
        idle();
        return started;
    }

    private void save(Activity activity) throws Exception {
        MaterialToolbar toolbar = activity.findViewById(R.id.toolbar);
        // Waits until the save item exists in the toolbar menu before invoking it.
        awaitWidget("save offered", () -> toolbar.getMenu().findItem(R.id.menu_save) != null);
        toolbar.getMenu().performIdentifierAction(R.id.menu_save, 0);
        awaitWidget("configured", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    private String text(int widgetId, int view) {
        // Reads the view the widget currently shows; it throws if that view is absent.
        return ((TextView) home.getViewFor(widgetId).findViewById(view)).getText().toString();
    }

    /** Shown unless the view or one of its parents is hidden. */
    private static boolean shown(View view) {
        // Walks up through View parents. A parent that is not a View, such as the root's, ends the
        // walk.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getVisibility() != View.VISIBLE) return false;
        }
        return true;
    }

    @Test
    public void priceWidgetIsConfiguredAndDrawnFromTheExchangesTicker() throws Exception {
        int widgetId = home.createWidget(PriceWidget.class, R.layout.price_widget);
        PriceWidgetConfigurationActivity activity = configure(PriceWidgetConfigurationActivity.class, widgetId);
        PriceWidgetConfigurationFragment fragment = (PriceWidgetConfigurationFragment)
                screen(activity, R.id.nav_host_fragment_content_price_widget_configuration);
        android.widget.AutoCompleteTextView coins = (android.widget.AutoCompleteTextView) fragment.binding.coinDropdownAutoCompleteTextView;
        // The coin list holds two coins, and BTC may be either one, so its position is looked up.
        awaitWidget("coin list", () -> coins.getAdapter().getCount() == 2);
        int bitcoin = ((Coin) coins.getAdapter().getItem(0)).getSymbol().equals("BTC") ? 0 : 1;
        // Calls the listener directly, as a tap on that row would; the position doubles as the id.
        coins.getOnItemClickListener().onItemClick(null, null, bitcoin, bitcoin);
        ViewGroup markets = (ViewGroup) fragment.binding.marketsRadioGroup;
        awaitWidget("markets of BTC", () -> markets.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            // Of BTC's two markets, only the Binance one is clicked.
            if (((MarketChooserView) markets.getChildAt(i)).market.getExchange().equals("Binance")) markets.getChildAt(i).performClick();
        }
        save(activity);

        // The first ticker is loaded by the worker the save queued, and reaches the widget.
        runWork("BTC-USDT@Binance");
        // Formats 60000 with the widget's own CONFIG_DISPLAY_AS setting, the way the widget
        // formats the ticker price, so the texts can be compared exactly.
        String price = AppUtils.formatPrice(new BigDecimal("60000"), PriceWidget.getPreferences(app, widgetId).getString("CONFIG_DISPLAY_AS", null), false);
        // The view is checked for null first, because text() would throw before the first update
        // arrives.
        awaitWidget("price " + price, () -> home.getViewFor(widgetId).findViewById(R.id.appwidget_lastprice) != null
                && price.equals(text(widgetId, R.id.appwidget_lastprice)));
        // The exchange line is the exchange name followed by the quote currency in parentheses.
        assertEquals("Binance (USDT)", text(widgetId, R.id.appwidget_exchange));
    }

    @Test
    public void smallWidgetShowsThePortfolioTotalAndWithoutHeaderKeepsNameAndRefresh() throws Exception {
        int widgetId = home.createWidget(PortfolioSmallWidget.class, R.layout.portfolio_small_widget);
        PortfolioSmallWidgetConfigurationActivity activity = configure(PortfolioSmallWidgetConfigurationActivity.class, widgetId);
        PortfolioSmallWidgetConfigurationFragment fragment = (PortfolioSmallWidgetConfigurationFragment)
                screen(activity, R.id.nav_host_fragment_content_portfolio_small_configuration);
        awaitWidget("portfolio loaded", () -> fragment.viewModel.selectedPortfolio.getValue() != null
                && fragment.viewModel.showHeader.getValue() != null);
        // Turns the header off before saving; the checks at the end require that name and refresh
        // stay shown anyway.
        fragment.binding.displayHeaderSwitch.setChecked(false);
        save(activity);
        assertEquals(app.getString(R.string.portfolio_default_name), text(widgetId, R.id.portfoliosmall_portfolioname));

        // Refresh: the portfolio update prices the holding from the stand-in and the total follows.
        home.getViewFor(widgetId).findViewById(R.id.portfoliosmall_refresh).performClick();
        // Waits until the loading view is shown, so the refresh's work is queued before runWork
        // reads the list.
        awaitWidget("loading", () -> shown(home.getViewFor(widgetId).findViewById(R.id.portfoliosmall_loading)));
        runWork("Portfolio-1");
        // After the refresh the holding is 0.5 × 60000 = 30000, formatted in the default locale's
        // grouping, for example "30,000" in English.
        String total = NumberFormat.getInstance().format(30000);
        awaitWidget("total " + total, () -> total.equals(text(widgetId, R.id.portfoliosmall_value)));
        View widget = home.getViewFor(widgetId);
        assertFalse(shown(widget.findViewById(R.id.portfoliosmall_infoheader)));
        assertTrue(shown(widget.findViewById(R.id.portfoliosmall_portfolioname)));
        assertTrue(shown(widget.findViewById(R.id.portfoliosmall_refresh)));
    }

    @Test
    public void bigWidgetListsTheHoldingsAndARowRefreshReachesItsMarket() throws Exception {
        int widgetId = home.createWidget(PortfolioBigWidget.class, R.layout.portfolio_big_widget);
        PortfolioBigWidgetConfigurationActivity activity = configure(PortfolioBigWidgetConfigurationActivity.class, widgetId);
        PortfolioBigWidgetConfigurationFragment fragment = (PortfolioBigWidgetConfigurationFragment)
                screen(activity, R.id.nav_host_fragment_content_portfolio_big_configuration);
        awaitWidget("portfolio loaded", () -> fragment.viewModel.selectedPortfolio.getValue() != null);
        save(activity);

        // The host's list asks the widget's service for its rows.
        ListView list = home.getViewFor(widgetId).findViewById(R.id.portfoliobig_list_view);
        // ListHost.service holds the intent the widget gave its list during save. The service
        // builds the row factory from it, and onDataSetChanged runs off the main looper, as
        // Android calls it.
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(PortfolioBigRemoteViewsService.class).onGetViewFactory(ListHost.service);
        rows.onCreate();
        offMain(() -> {
            rows.onDataSetChanged();
            return null;
        });
        // One row, for the single seeded holding.
        assertEquals(1, rows.getCount());
        // Feeds the factory's rows to the ListView, as the home screen's list would receive them.
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return rows.getCount();
            }

            @Override
            public Object getItem(int position) {
                return rows.getViewAt(position);
            }

            @Override
            public long getItemId(int position) {
                return rows.getItemId(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // RemoteViewsService marks each row it hands to the host as a collection item.
                RemoteViews row = (RemoteViews) getItem(position);
                row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
                return row.apply(parent.getContext(), parent);
            }
        });
        // Measuring and laying out at 800 × 800 makes the ListView create its child rows; without
        // it getChildAt(0) is null.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 800);
        View row = list.getChildAt(0);
        assertEquals("BTC", ((TextView) row.findViewById(R.id.portfoliobig_coinname)).getText().toString());
        // The stored current price, 0.5 × 50000 = 25000, because no refresh has run yet.
        assertEquals(AppUtils.formatPriceOrNA(new BigDecimal("25000")), ((TextView) row.findViewById(R.id.portfoliobig_total_value)).getText().toString());

        // A tap on the row queues a ticker load for the row's own market.
        list.performItemClick(row, 0, list.getItemIdAtPosition(0));
        // The queued tag is market@exchange, built from the row's own holding.
        awaitWidget("row refresh queued", () -> queued("BTC-USDT@Binance"));
        // A tag built from empty fields would read null@null, so none may be queued.
        assertFalse(queued("null@null"));
    }

    private static Intent configureIntent(int widgetId) {
        // The configure action with the widget id extra, as a widget host sends it.
        return new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
    }

    /** Android relaunches an activity, on rotation say, with its latest intent (Activity.setIntent); Robolectric's recreate() with its first. */
    private static <A extends Activity> A relaunched(ActivityController<A> controller) {
        Bundle state = new Bundle();
        // Pauses, saves state and stops the old instance, then builds a new one from the old
        // instance's current intent and restores the saved state.
        controller.pause().saveInstanceState(state).stop();
        return Robolectric.buildActivity((Class<A>) controller.get().getClass(), controller.get().getIntent()).setup(state).get();
    }

    /** The launcher reuses an open configuration screen for a second widget. */
    @Test
    public void aConfigurationScreenReusedForAnotherWidgetKeepsItThroughRecreationAndTheAlarmEditor() throws Exception {
        ActivityController<PortfolioSmallWidgetConfigurationActivity> small = Robolectric.buildActivity(PortfolioSmallWidgetConfigurationActivity.class, configureIntent(1)).setup();
        // Started for widget 1, handed widget 2 through newIntent, then relaunched; the fragment
        // must still hold widget 2.
        assertEquals(2, ((PortfolioSmallWidgetConfigurationFragment) screen(relaunched(small.newIntent(configureIntent(2))), R.id.nav_host_fragment_content_portfolio_small_configuration)).appWidgetId);

        // The price widget's screen shows the alarm editor for the chosen market when the second widget comes.
        ActivityController<PriceWidgetConfigurationActivity> price = Robolectric.buildActivity(PriceWidgetConfigurationActivity.class, configureIntent(1)).setup();
        PriceWidgetConfigurationFragment form = (PriceWidgetConfigurationFragment) screen(price.get(), R.id.nav_host_fragment_content_price_widget_configuration);
        // Sets the market directly on the view model, so the add-alarm button opens the alarm
        // editor for that market.
        form.viewModel.selectedMarket.setValue(market("Binance", "BTC", "USDT"));
        ((View) form.binding.buttonAddAlarm).performClick();
        idle();
        // Widget 2 arrives while the alarm editor is shown. The back press returns to the form,
        // which must then hold widget 2.
        price.newIntent(configureIntent(2));
        price.get().getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertEquals(2, ((PriceWidgetConfigurationFragment) screen(price.get(), R.id.nav_host_fragment_content_price_widget_configuration)).appWidgetId);
    }
}
