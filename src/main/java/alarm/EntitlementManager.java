package alarm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.util.Log;

import androidx.fragment.app.s0_2;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.s_2;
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

import app.db.PortfolioDao;
import app.db.PurchaseReceiverHolder;
import app.dispatch.BillingResultCallback;
import billinglog.BillingEvents;
import listeners.BillingListener;
import playbilling.BillingServiceConnection;
import playbilling.LoadResult;
import playbilling.LoadResults;
import playbilling.PlayBillingClient;
import playbilling.PurchaseReceiver;

/**
 * Holds the billing client and keeps entitlement expiry dates in Preferences.
 */
public abstract class EntitlementManager {

    public static final LocaleContext config;
    public static final s0_2 handler;

    public static final PlayBillingClient billingClient;

    static {
        // This runs on the first use of the class. If appContext is not yet set, the throw
        // surfaces as ExceptionInInitializerError and the class stays unusable for the rest of the
        // process.
        config = LocaleContextHolder.instance;
        final BillingListener listener = new BillingListener(21);
        final Context context = CryptoWidgetApplication.appContext;
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        billingClient = new PlayBillingClient(context, listener);
        handler = new s0_2(22, null);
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
        final PlayBillingClient client = billingClient;
        // When already connected, the callback runs synchronously on the calling thread.
        if (client.isReady()) {
            callback.onSuccess();
            return;
        }

        final BillingResultCallback resultCallback = new BillingResultCallback(retryCount, callback);
        if (client.isReady()) {
            s_2.d("BillingClient", "Service connection is valid. No need to re-initialize.");
            client.logger.logSuccess(BillingEvents.successEvent(6));
            resultCallback.onSetupFinished(LoadResults.ALREADY_CONNECTED);
        }
        else {

            int reason = 1;
            // Per the logged messages, state 1 means a connection attempt is running and 3 means
            // the client is closed. Both report a failure to the callback without binding.
            if (client.connectionState == 1) {
                s_2.e("BillingClient", "Client is already in the process of connecting to billing service.");
                final PortfolioDao logger = client.logger;
                final LoadResult result = LoadResults.CONNECTION_IN_PROGRESS;
                logger.logFailure(BillingEvents.failureEvent(37, 6, result));
                resultCallback.onSetupFinished(result);
            }
            else if (client.connectionState == 3) {
                s_2.e("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
                final PortfolioDao logger = client.logger;
                final LoadResult result = LoadResults.CLIENT_CLOSED;
                logger.logFailure(BillingEvents.failureEvent(38, 6, result));
                resultCallback.onSetupFinished(result);
            }
            else {
                // The state is set to connecting before binding, so overlapping calls take the
                // branch above. Any bind failure below resets it to 0.
                client.connectionState = 1;

                // Register the receiver for purchase updates once.
                final PurchaseReceiverHolder receiverHolder = client.receiverHolder;
                final IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                filter.addAction("com.android.vending.billing.ALTERNATIVE_BILLING");
                final PurchaseReceiver receiver = (PurchaseReceiver) receiverHolder.receiver;
                final Context receiverContext = (Context) receiverHolder.context;
                // The registered flag keeps the purchase receiver from being registered twice
                // across connection attempts.
                if (!receiver.registered) {
                    receiverContext.registerReceiver((PurchaseReceiver) receiver.holder.receiver, filter);
                    receiver.registered = true;
                }

                s_2.d("BillingClient", "Starting in-app billing setup.");
                client.serviceConnection = new BillingServiceConnection(client, resultCallback);
                final Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                intent.setPackage("com.android.vending");
                final List<ResolveInfo> services = client.context.getPackageManager().queryIntentServices(intent, 0);
                if (services != null && !services.isEmpty()) {
                    final ServiceInfo serviceInfo = services.get(0).serviceInfo;
                    if (serviceInfo != null) {
                        final String packageName = serviceInfo.packageName;
                        final String className = serviceInfo.name;
                        // Only a billing service from the com.android.vending package is bound.
                        if ("com.android.vending".equals(packageName) && className != null) {
                            final ComponentName component = new ComponentName(packageName, className);
                            final Intent bindIntent = new Intent(intent);
                            bindIntent.setComponent(component);
                            bindIntent.putExtra("playBillingLibraryVersion", client.libraryVersion);
                            // Flag 1 is Context.BIND_AUTO_CREATE. On success this returns, and the
                            // result arrives later through serviceConnection.
                            if (client.context.bindService(bindIntent, client.serviceConnection, 1)) {
                                s_2.d("BillingClient", "Service was bonded successfully.");
                                return;
                            }
                            s_2.e("BillingClient", "Connection to Billing service is blocked.");
                            reason = 39;
                        }
                        else {
                            s_2.e("BillingClient", "The device doesn't have valid Play Store.");
                            reason = 40;
                        }
                    }
                }
                else {
                    reason = 41;
                }

                // Every path that did not bind ends here and reports SERVICE_UNAVAILABLE.
                client.connectionState = 0;
                s_2.d("BillingClient", "Billing service unavailable on device.");
                final PortfolioDao logger = client.logger;
                final LoadResult result = LoadResults.SERVICE_UNAVAILABLE;
                logger.logFailure(BillingEvents.failureEvent(reason, 6, result));
                resultCallback.onSetupFinished(result);
            }

        }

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

        final ArrayList<String> products = (ArrayList<String>) purchase.a();
        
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
        PortfolioSmallWidget.setPremium(true);

        // Update all widgets so that they inherit premium status changes.
        WidgetBroadcaster.updateAllWidgets();

    }

}
