package alarm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.util.Log;


import com.android.billingclient.api.Purchase;
import com.sybenia.cryptowidget.CryptoWidgetApplication;
import com.sybenia.cryptowidget.enums.Entitlement;
import com.sybenia.cryptowidget.widget.PortfolioBigWidget;
import com.sybenia.cryptowidget.widget.PortfolioSmallWidget;
import com.sybenia.cryptowidget.widget.PriceWidget;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import app.dispatch.BillingResultCallback;
import listeners.BillingListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.StandInBillingClient;

/**
 * Holds the billing client and keeps entitlement expiry dates in Preferences.
 */
public abstract class EntitlementManager {

    public static final LocaleContext config;
    public static final BillingListener handler;

    public static final BillingClient billingClient;

    static {
        // This runs on the first use of the class. If appContext is not yet set, the throw
        // surfaces as ExceptionInInitializerError and the class stays unusable for the rest of the
        // process.
        config = LocaleUtils.localizedContext;
        final BillingListener listener = new BillingListener(21);
        final Context context = CryptoWidgetApplication.appContext;
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        // The system property selects the billing stand-in (stubs/) in place of Play's service.
        billingClient = System.getProperty(StandInBillingClient.PROPERTY) != null ? new StandInBillingClient(listener)
                : BillingClient.newBuilder(context).setListener(listener).enablePendingPurchases().build();
        handler = new BillingListener(22);
    }

    /**
     * Activate the entitlement and calculate its expiration date.
     *
     * @param entitlement the entitlement to extend
     */
    public static void extendEntitlement(final Entitlement entitlement){

        // Expiry is counted from now, not from the stored date: 3 days for the premium
        // subscription and 4 for anything else. Called on day 10, premium expires on day 13. Each
        // call replaces the stored date.
        final Calendar calendar = Calendar.getInstance();

        switch (entitlement){
            case PREMIUM_SUBSCRIPTION: calendar.add(Calendar.DAY_OF_YEAR, 3); break;
            default: calendar.add(Calendar.DAY_OF_YEAR, 4); break;
        }

        final String key = Preferences.getEntitlementKey(entitlement);
        final String storedDateString = Preferences.sharedPreferences.getString(key, null);
        final boolean entitlementWasActivated = storedDateString != null;

        if (entitlementWasActivated) {

            // If the stored date has passed, connect to the billing service again.
            if (DateUtils.parseIsoDate(storedDateString).before(new Date())) {
                startBillingConnection(new BillingListener(22), 3);
            }

        }

        // Save the new expiry date.
        Preferences.saveEntitlementDate(entitlement, calendar.getTime());

        // The activation hook runs only when no date was stored before. Extending an expired
        // entitlement does not run it again.
        if (!entitlementWasActivated) {
            switch (entitlement){
                case PREMIUM_SUBSCRIPTION: onPremiumSubscriptionActivated(); break;
                default:
            }
        }

    }


    /**
     * Open a connection to the billing service if not already connected.
     *
     * @param callback callback to execute on a successful or failed connection
     * @param retryCount how often a lost connection is tried again
     */
    public static void startBillingConnection(final BillingCallback callback, final int retryCount){

        // If the billing client is still connected, continue right away,
        // but if it is not, start up the connection and wait for a change of state.
        final BillingClient client = billingClient;
        // When already connected, the callback runs synchronously on the calling thread.
        if (client.isReady()) {
            callback.onSuccess();
            return;
        }

        final BillingResultCallback resultCallback = new BillingResultCallback(retryCount, callback);
        // The client reports the connection state to resultCallback.
        client.startConnection(resultCallback);
    }

    /**
     * Parse {@code purchase} and return the entitlements that can be enabled
     * for the user.
     * 
     * @param purchase the purchase to get entitlements from
     * 
     * @return the entitlements present in purchase, or null if there is no
     *         purchase or it has no products
     */
    public static HashSet<Entitlement> entitlementsFromPurchase(final Purchase purchase){

        // Returns null for no purchase or an empty product list, but an empty set when products
        // exist and none is recognised. Callers must handle both cases.
        if (purchase == null)
            return null;

        final ArrayList<String> products = (ArrayList<String>) purchase.getProducts();
        
        if (products.isEmpty()){
            return null;
        }

        final HashSet<Entitlement> entitlements = new HashSet<>();

        for (final String product : products){
            
            final Entitlement entitlement;
            
            // Only the exact id "premium_subscription" is recognised; other products are skipped.
            if (product != null && product.equals("premium_subscription"))
                entitlement = Entitlement.PREMIUM_SUBSCRIPTION;
            else entitlement = null;
            
            if (entitlement != null)
                entitlements.add(entitlement);
        }
        
        return entitlements;
        
    }

    /**
     * Handle the activation of premium download widget functionality.
     */
    public static void onPremiumSubscriptionActivated(){

        Log.d("g", "handlePremiumSubscriptionActivated");

        // Broadcast new subscription status.
        final Intent broadcastIntent = new Intent();
        broadcastIntent.putExtra(Entitlement.PREMIUM_SUBSCRIPTION.name(), true);
        broadcastIntent.setAction("com.example.cryptowidget.BROADCAST_SUBSCRIPTION_CHANGE");
        // The premium flags are set before updateAllWidgets, so the providers redraw with premium
        // status.
        config.sendBroadcast(broadcastIntent);

        // Update widget status.
        PriceWidget.updatePremiumStatus(true);
        PortfolioBigWidget.setPremiumStatus(true);
        PortfolioSmallWidget.updatePremiumStatus(true);

        // Update all widgets so that they inherit premium status changes.
        WidgetBroadcaster.updateAllWidgets();

    }

}
