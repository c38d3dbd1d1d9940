/*
 * Reacts to the result of a billing client connection. A finished setup reports straight to the
 * callback. A lost connection starts a new connection through EntitlementManager with one retry
 * fewer, and reports failure once no retries are left.
 */
package app.dispatch;

import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import alarm.BillingCallback;
import alarm.EntitlementManager;

/**
 * Connection listener of EntitlementManager.startBillingConnection: a finished setup hands over
 * to the callback, a lost connection is tried again while retries are left.
 */
public final class BillingResultCallback implements BillingClientStateListener {
    /**
     * Number of reconnections still allowed; at zero or below, the next disconnect reports failure
     * instead of reconnecting.
     */
    public final int retryCount;
    public final BillingCallback callback;

    public BillingResultCallback(int retryCount, BillingCallback callback) {
        this.retryCount = retryCount;
        this.callback = callback;
    }

    @Override
    public final void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            callback.onSuccess();
        } else {
            // Any response code other than OK counts as a failure, and the debug message is logged
            // first.
            Log.w("BillingResultCallback", "Billing setup failed: " + billingResult.getDebugMessage());
            callback.onFailure();
        }
    }

    @Override
    public final void onBillingServiceDisconnected() {
        if (retryCount > 0) {
            // The same callback is passed on with one retry fewer, e.g. 2 becomes 1.
            EntitlementManager.startBillingConnection(callback, retryCount - 1);
        } else {
            callback.onFailure();
        }
    }
}
