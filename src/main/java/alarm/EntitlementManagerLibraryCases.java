package alarm;

// Library code of EntitlementManager as the first commit has it: an R8 merged copy of Play
// Billing's BillingClient (its construction and startConnection: the purchase receiver
// registration and the binding of the Play Store's billing service). It reads the billing
// library's private state (connection state, logger, service connection) under obfuscated names
// and compiles nowhere outside that library, so the build leaves this file out; EntitlementManager
// builds the public BillingClient and hands the connection to client.startConnection(...).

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

abstract class EntitlementManagerLibraryCases {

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
}
