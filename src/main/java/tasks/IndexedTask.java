/*
 * After a billing connection succeeds, onSuccess asks the shared EntitlementManager client for the
 * user's subscription purchases. Only on an OK response does it pass them to handlePurchases. That
 * method extends every entitlement a purchased item grants and acknowledges items not yet
 * acknowledged.
 */
package tasks;

import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.sybenia.cryptowidget.enums.Entitlement;

import java.util.HashSet;
import java.util.List;

import alarm.BillingCallback;
import alarm.EntitlementManager;

/**
 * Billing callback of kind 22: once connected, the user's subscriptions are queried again and
 * every purchased one extends its entitlements.
 */
public final class IndexedTask implements BillingCallback {
    public final int kind;

    public IndexedTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onSuccess() {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build();
        // The callback arrives asynchronously, and a non-OK response is dropped without a retry or
        // a log entry.
        EntitlementManager.billingClient.queryPurchasesAsync(params, (billingResult, purchases) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                handlePurchases(purchases);
            }
        });
    }

    @Override
    public final void onFailure() {
        Log.w("IndexedTask", "Purchases not checked: no billing connection");
    }

    /**
     * Extends the entitlements of every purchased (not pending) purchase and acknowledges those
     * not acknowledged yet, as Play requires.
     */
    public static void handlePurchases(List<Purchase> purchases) {
        // A null list is treated like an empty one.
        if (purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            // Pending and other non-purchased states grant nothing and are not acknowledged.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            HashSet<Entitlement> entitlements = EntitlementManager.entitlementsFromPurchase(purchase);
            // A purchase that maps to no entitlements is still acknowledged below.
            if (entitlements != null) {
                for (Entitlement entitlement : entitlements) {
                    EntitlementManager.extendEntitlement(entitlement);
                }
            }
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                // The acknowledgement result is only logged, so a failed acknowledgement is not
                // retried here.
                EntitlementManager.billingClient.acknowledgePurchase(params, result -> Log.d("IndexedTask", "Acknowledged: " + result.getResponseCode()));
            }
        }
    }
}
