package listeners;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

import alarm.BillingCallback;
import tasks.IndexedTask;

/**
 * Kind 21: the billing client's purchase listener, a finished purchase extends its entitlements.
 * Kind 22: a billing callback that checks the purchases again once connected.
 */
public final class BillingListener implements PurchasesUpdatedListener, BillingCallback {
    public final int kind;

    public BillingListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            IndexedTask.handlePurchases(purchases);
        }
    }

    @Override
    public final void onSuccess() {
        new IndexedTask(kind).onSuccess();
    }

    @Override
    public final void onFailure() {
        new IndexedTask(kind).onFailure();
    }
}
