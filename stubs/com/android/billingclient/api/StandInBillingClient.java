/*
 * Stands in for the Play Billing client with fixed answers. Connecting always succeeds at once,
 * the one product's details come from built-in JSON, and purchase queries always return an empty
 * list.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Play Billing's service (the Play Store app that BillingClient talks to), used when
 * the system property {@value #PROPERTY} is set (EntitlementManager). It connects, answers the
 * product premium_subscription with the offers and phases of {@link #PRODUCTS}, and answers no
 * purchases. A purchase flow is answered unpaid (the user cancelled) unless a test has called
 * {@link #answerNextFlowPurchased()}, which makes only the next flow answer purchased. Answers
 * arrive on the main thread, as the real client's do. It lives in the library's package because
 * ProductDetails is built from its JSON only there.
 */
public final class StandInBillingClient extends BillingClient {
    public static final String PROPERTY = "cryptowidget.billing";

    /** The one subscription product, in the JSON that ProductDetails reads. */
    static final String PRODUCTS = "{\"productId\":\"premium_subscription\",\"type\":\"subs\",\"title\":\"Premium (CryptoWidget)\","
            + "\"name\":\"Premium\",\"description\":\"Alarms, more portfolios and exchanges, no widget ads\",\"subscriptionOfferDetails\":["
            + "{\"basePlanId\":\"monthly\",\"offerIdToken\":\"monthly-token\",\"offerTags\":[],\"pricingPhases\":["
            + "{\"priceAmountMicros\":1990000,\"priceCurrencyCode\":\"USD\",\"formattedPrice\":\"$1.99\",\"billingPeriod\":\"P1M\",\"recurrenceMode\":1,\"billingCycleCount\":0}]},"
            + "{\"basePlanId\":\"monthly\",\"offerId\":\"trial\",\"offerIdToken\":\"trial-token\",\"offerTags\":[\"trial\"],\"pricingPhases\":["
            + "{\"priceAmountMicros\":0,\"priceCurrencyCode\":\"USD\",\"formattedPrice\":\"Free\",\"billingPeriod\":\"P1W\",\"recurrenceMode\":2,\"billingCycleCount\":1},"
            + "{\"priceAmountMicros\":1990000,\"priceCurrencyCode\":\"USD\",\"formattedPrice\":\"$1.99\",\"billingPeriod\":\"P1M\",\"recurrenceMode\":1,\"billingCycleCount\":0}]}]}";

    private static boolean nextFlowPurchased;
    private static int purchases;

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    public StandInBillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: the next purchase flow answers purchased instead of cancelled. */
    public static void answerNextFlowPurchased() {
        nextFlowPurchased = true;
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    private static void answer(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public int getConnectionState() {
        return ready ? ConnectionState.CONNECTED : ConnectionState.DISCONNECTED;
    }

    @Override
    public void startConnection(BillingClientStateListener stateListener) {
        // Unlike the real client, which binds to the Play Store service and can fail, this marks
        // itself ready at once and always reports OK.
        ready = true;
        answer(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    @Override
    public void endConnection() {
        ready = false;
    }

    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        answer(() -> {
            try {
                detailsListener.onProductDetailsResponse(result(BillingResponseCode.OK), new ArrayList<>(Collections.singletonList(new ProductDetails(PRODUCTS))));
            } catch (JSONException e) {
                detailsListener.onProductDetailsResponse(result(BillingResponseCode.ERROR), new ArrayList<>());
            }
        });
    }

    @Override
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
        answer(() -> purchasesListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), new ArrayList<>()));
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        // No purchase screen is shown, unlike the real flow; the flag is read and cleared here, so
        // each call to answerNextFlowPurchased covers one flow.
        final boolean purchased = nextFlowPurchased;
        nextFlowPurchased = false;
        answer(() -> {
            if (!purchased) {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
                return;
            }
            purchases++;
            try {
                Purchase purchase = new Purchase("{\"orderId\":\"GPA.stand-in-" + purchases + "\",\"packageName\":\"" + activity.getPackageName()
                        + "\",\"productIds\":[\"premium_subscription\"],\"purchaseTime\":" + System.currentTimeMillis()
                        + ",\"purchaseState\":0,\"purchaseToken\":\"stand-in-token-" + purchases + "\",\"acknowledged\":false,\"autoRenewing\":true,\"quantity\":1}", "");
                listener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(purchase));
            } catch (JSONException e) {
                listener.onPurchasesUpdated(result(BillingResponseCode.ERROR), null);
            }
        });
        return result(BillingResponseCode.OK);
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener acknowledgeListener) {
        // Answers OK for any params without contacting Play.
        answer(() -> acknowledgeListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK)));
    }

    @Override
    public BillingResult isFeatureSupported(String feature) {
        // Every feature is reported unsupported, whatever the device's Play Store offers.
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    // The app calls none of the members below.

    @Override
    public BillingResult showAlternativeBillingOnlyInformationDialog(Activity activity, AlternativeBillingOnlyInformationDialogListener dialogListener) {
        // This and the members below throw where the real client performs the call.
        throw new UnsupportedOperationException();
    }

    @Override
    public BillingResult showExternalOfferInformationDialog(Activity activity, ExternalOfferInformationDialogListener dialogListener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public BillingResult showInAppMessages(Activity activity, InAppMessageParams params, InAppMessageResponseListener messageListener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void createAlternativeBillingOnlyReportingDetailsAsync(AlternativeBillingOnlyReportingDetailsListener detailsListener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void createExternalOfferReportingDetailsAsync(ExternalOfferReportingDetailsListener detailsListener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void getBillingConfigAsync(GetBillingConfigParams params, BillingConfigResponseListener configListener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void isAlternativeBillingOnlyAvailableAsync(AlternativeBillingOnlyAvailabilityListener availabilityListener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void isExternalOfferAvailableAsync(ExternalOfferAvailabilityListener availabilityListener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener historyListener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void queryPurchaseHistoryAsync(String productType, PurchaseHistoryResponseListener historyListener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void queryPurchasesAsync(String productType, PurchasesResponseListener purchasesListener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        throw new UnsupportedOperationException();
    }
}
