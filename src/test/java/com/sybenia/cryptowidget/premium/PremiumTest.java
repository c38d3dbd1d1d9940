/*
 * Drives MainActivity under Robolectric through the Premium and About screens, and reads premium
 * state from activity.viewModel.isPremium() and from the entitlement key in Preferences.
 * startStandIn runs once for the class, and removePremium runs before each test. open builds the
 * activity, counts PremiumBuyFragment creations and then navigates. shown reads the fragment in
 * the premium holder of the current screen, and firstOffer reads the first offer row of the single
 * product. Each step is followed by idle, so work posted to the main looper has run before
 * anything is asserted.
 */
package com.sybenia.cryptowidget.premium;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputEditText;
import com.sybenia.cryptowidget.AppTestRunner;
import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.enums.Entitlement;
import com.sybenia.cryptowidget.ui.main.MainActivity;
import com.sybenia.cryptowidget.widget.PriceWidget;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.StandInBillingClient;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import alarm.LocaleUtils;
import alarm.Preferences;
import app.clip.BackgroundTask;
import app.ui3.RepositoryAdapter;
import app.ui.listeners.ChangeObserver;
import premium.PremiumBuyFragment;
import premium.PremiumInfoFragment;
import premium.ProductDetailView;
import premium.ProductOfferView;
import premium.ProductPhaseView;

import static com.sybenia.cryptowidget.TestSupport.await;
import static com.sybenia.cryptowidget.TestSupport.idle;
import static com.sybenia.cryptowidget.TestSupport.removePremium;
import static com.sybenia.cryptowidget.TestSupport.screen;
import static com.sybenia.cryptowidget.TestSupport.startStandIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The coupon on the About screen, the Premium screen with the billing
 * stand-in's offers (stubs/), the purchase flow through the app's purchase listener to premium,
 * and a lapse closing the gates again.
 */
@RunWith(AppTestRunner.class)
public class PremiumTest {
    @BeforeClass
    public static void standIns() throws Exception {
        startStandIn();
    }

    /**
     * Runs before every test, so each test starts from what removePremium sets rather than from an
     * entitlement an earlier test saved.
     */
    @Before
    public void notPremium() {
        removePremium();
    }

    /**
     * Builds and idles the activity first. The lifecycle callback is registered before navigateTo,
     * so a PremiumBuyFragment created by that navigation is counted in buyScreens.
     */
    private static MainActivity open(int screen, AtomicInteger buyScreens) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The true argument extends the callbacks to child fragment managers. PremiumBuyFragment
        // sits in a screen's child manager, as shown reads it, so without this flag nothing would
        // be counted.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment f, android.os.Bundle state) {
                if (f instanceof PremiumBuyFragment) {
                    buyScreens.incrementAndGet();
                }
            }
        }, true);
        activity.viewModel.navigateTo(screen);
        idle();
        return activity;
    }

    private static Fragment shown(MainActivity activity) {
        // Returns null when the holder has no fragment.
        return screen(activity).getChildFragmentManager().findFragmentById(R.id.premiumsubscription_fragment_holder);
    }

    private static ProductOfferView firstOffer(PremiumBuyFragment buy) {
        LinearLayout products = buy.binding.productsAvailableLayout;
        // Fails unless exactly one product row is shown; the first offer of that product is
        // returned.
        assertEquals(1, products.getChildCount());
        LinearLayout offers = ((ProductDetailView) products.getChildAt(0)).binding.offers;
        return (ProductOfferView) offers.getChildAt(0);
    }

    @Test
    public void premiumScreenShowsTheOffersOnceAndAnUnpaidFlowLeavesPremiumOff() {
        AtomicInteger buyScreens = new AtomicInteger();
        MainActivity activity = open(R.id.nav_premium, buyScreens);
        PremiumBuyFragment buy = (PremiumBuyFragment) shown(activity);
        // Opening the Premium screen must create the buy fragment exactly once.
        assertEquals(1, buyScreens.get());

        LinearLayout products = buy.binding.productsAvailableLayout;
        ProductDetailView product = (ProductDetailView) products.getChildAt(0);
        assertEquals("Premium", ((TextView) product.binding.name).getText().toString());
        LinearLayout offers = product.binding.offers;
        // Two offer rows: index 0 is the normal offer checked below, and index 1 is the trial,
        // whose first phase is numbered "1.".
        assertEquals(2, offers.getChildCount());
        ProductOfferView trial = (ProductOfferView) offers.getChildAt(1);
        assertEquals(activity.getString(R.string.offer_normal), firstOffer(buy).binding.offertitle.getText().toString());
        assertEquals("1. 1 week Free", ((TextView) ((ProductPhaseView) ((LinearLayout) trial.binding.phases).getChildAt(0))
                .findViewById(R.id.description)).getText().toString());
        // A second delivery of the products (a reconnection) does not show them twice.
        new ChangeObserver(2, buy).onChanged(buy.buyViewModel.statusLiveData.getValue());
        // Still one product row after the same status value is handed in again.
        assertEquals(1, products.getChildCount());

        // No purchased answer was set for this flow, so the click leaves premium off, saves no
        // entitlement and keeps the buy screen.
        firstOffer(buy).performClick();
        idle();
        assertFalse(activity.viewModel.isPremium());
        assertNull(Preferences.sharedPreferences.getString(Preferences.getEntitlementKey(Entitlement.PREMIUM_SUBSCRIPTION), null));
        assertTrue(shown(activity) instanceof PremiumBuyFragment);

        // Billing answers that come after the user left the screen reach no view.
        activity.viewModel.navigateTo(R.id.nav_about);
        idle();
        // The buy fragment's view is gone once About is shown. The calls below pass a connection
        // failure, and an ERROR product response with an empty list, to objects built on buy. The
        // test only requires that neither call throws.
        assertNull(buy.getView());
        RepositoryAdapter connection = new RepositoryAdapter(7, buy);
        connection.onFailure();
        new BackgroundTask(15, connection).onProductDetailsResponse(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ERROR).build(), new ArrayList<>());
    }

    @Test
    public void aFlowTheTestSetToPurchasedTurnsPremiumOn() {
        MainActivity activity = open(R.id.nav_premium, new AtomicInteger());
        // Must come before the click, because it sets the answer for the next flow only.
        StandInBillingClient.answerNextFlowPurchased();
        firstOffer((PremiumBuyFragment) shown(activity)).performClick();
        idle();
        assertTrue(activity.viewModel.isPremium());
        assertNotNull(Preferences.sharedPreferences.getString(Preferences.getEntitlementKey(Entitlement.PREMIUM_SUBSCRIPTION), null));
        // After the purchase the holder switches from the buy screen to PremiumInfoFragment.
        assertTrue(shown(activity) instanceof PremiumInfoFragment);
    }

    @Test
    public void lapsedEntitlementClosesTheGatesAndTheWidgetFlags() {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        AppWidgetManager widgets = AppWidgetManager.getInstance(context);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(context, PriceWidget.class);
        // Installs PriceWidget and binds widget 7 to it, so the premium change has a widget whose
        // preferences it can write.
        shadowOf(widgets).addInstalledProvider(info);
        int widgetId = 7;
        shadowOf(widgets).bindAppWidgetId(widgetId, info.provider);
        // Sets the widget flag to true first, so the false read at the end shows a change.
        PriceWidget.updatePremiumStatus(true);
        // An entitlement that ends one minute from now, so the activity starts with premium on.
        Preferences.saveEntitlementDate(Entitlement.PREMIUM_SUBSCRIPTION, new Date(System.currentTimeMillis() + 60_000));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertTrue(activity.viewModel.isPremium());
        // Moves the end to one second ago. No idle follows, so isPremium must check the date when
        // it is called.
        Preferences.saveEntitlementDate(Entitlement.PREMIUM_SUBSCRIPTION, new Date(System.currentTimeMillis() - 1000));
        assertFalse(activity.viewModel.isPremium());
        // The default is true, so a flag that was never written also fails.
        assertFalse(PriceWidget.getPreferences(LocaleUtils.localizedContext, widgetId).getBoolean("CONFIG_IS_PREMIUM", true));
    }

    @Test
    public void refusedCouponShowsItsMessage() throws Exception {
        MainActivity activity = open(R.id.nav_about, new AtomicInteger());
        Fragment about = screen(activity);
        ((TextInputEditText) about.requireView().findViewById(R.id.editTextCouponCode)).setText("FREE2024");
        TextView send = about.requireView().findViewById(R.id.sendCouponButton);
        send.performClick();
        com.google.android.material.textfield.TextInputLayout layout = about.requireView().findViewById(R.id.editTextCouponCodeLayout);
        // The coupon answer arrives asynchronously, so this polls until the layout shows an error.
        await("coupon answered", () -> layout.getError() != null);
        assertEquals(activity.getString(R.string.coupon_not_valid), String.valueOf(layout.getError()));
        // The send button is enabled again after the refusal.
        assertTrue(send.isEnabled());
        assertFalse(activity.viewModel.isPremium());
    }
}
