/*
 * Reacts to LiveData changes for several fragments. The observe index chosen at construction
 * decides which fragment type the stored fragment is cast to and how the new value is applied.
 * Index 0 toggles the About coupon layout, 1 ends the Alarms pull-to-refresh, 2 rebuilds the
 * premium product list and 3 swaps the subscription child screen. Any other index reloads the
 * settings preference screen. The index and fragment must match, because a mismatched pair fails
 * with ClassCastException on the first change.
 */
package app.ui.listeners;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

import app.clip.BackgroundTask;

import app.db.QueryMapper;

import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.ui.about.AboutFragment;
import com.sybenia.cryptowidget.ui.alarms.AlarmsFragment;
import com.sybenia.cryptowidget.ui.premiumsubscription.PremiumSubscriptionFragment;
import com.sybenia.cryptowidget.ui.settings.SettingsFragment;

import premium.PremiumBuyFragment;
import premium.PremiumInfoFragment;
import premium.ProductDetailView;

import java.util.List;

import com.android.billingclient.api.ProductDetails;

public final class ChangeObserver implements Observer {

    /**
     * Chooses the branch in onChanged, and every value other than 0 to 3 falls to the settings
     * branch.
     */
    public final int observe;
    public final Fragment fragment;

    @Override
    public final void onChanged(Object param) {
        switch (this.observe) {
            case 0:
                AboutFragment aboutFragment = (AboutFragment) this.fragment;
                Boolean hidden = (Boolean) param;
                ConstraintLayout layout = (ConstraintLayout) aboutFragment.binding.couponLayout;
                // 8 is View.GONE and 0 is View.VISIBLE, so true hides the coupon layout.
                int visibility = hidden ? 8 : 0;
                layout.setVisibility(visibility);
                return;
            case 1:
                AlarmsFragment alarmsFragment = (AlarmsFragment) this.fragment;
                Boolean refreshing = (Boolean) param;
                // Only a false value stops the refresh spinner, and a true value leaves the
                // refresh state unchanged.
                if (!refreshing) {
                    alarmsFragment.binding.alarmRefreshLayout.setRefreshing(false);
                }
                return;
            case 2:
                PremiumBuyFragment buyFragment = (PremiumBuyFragment) this.fragment;
                List<ProductDetails> list = (List<ProductDetails>) param;
                int buyDefault = PremiumBuyFragment.DEFAULT_FLAGS;
                // The container is cleared first, so each emission replaces the products shown
                // (a reconnection delivers them again).
                ((LinearLayout) buyFragment.binding.productsAvailableLayout).removeAllViews();
                // An empty list leaves the container with no views after the clear above.
                for (ProductDetails productDetail : list) {
                    // Each product view gets its own BackgroundTask built with the buy fragment.
                    ProductDetailView productDetailView = new ProductDetailView(
                            buyFragment.requireContext(), productDetail, new BackgroundTask(14, buyFragment));
                    // The values -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each product
                    // fills the container's width and takes its own height.
                    productDetailView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                    ((LinearLayout) buyFragment.binding.productsAvailableLayout).addView(productDetailView);
                }
                return;
            case 3:
                PremiumSubscriptionFragment subscriptionFragment = (PremiumSubscriptionFragment) this.fragment;
                Boolean subscribed = (Boolean) param;
                int premiumDefault = PremiumSubscriptionFragment.DEFAULT_POSITION;
                // The first delivery repeats the value onViewCreated chose the screen by: a screen
                // already shown for the value is kept, so one is made per visit.
                Fragment shown = subscriptionFragment.getChildFragmentManager().findFragmentById(R.id.premiumsubscription_fragment_holder);
                // For example, subscribed true with a PremiumInfoFragment already in the holder
                // returns here. With a PremiumBuyFragment there instead, the branch below replaces
                // it.
                if (shown != null && shown.getClass() == (subscribed ? PremiumInfoFragment.class : PremiumBuyFragment.class)) {
                    return;
                }
                if (subscribed) {

                    FragmentManager infoManager = subscriptionFragment.getChildFragmentManager();
                    infoManager.getClass();
                    FragmentTransaction infoTransaction = infoManager.beginTransaction();
                    // replace removes whatever fragment is in the holder before adding the new
                    // one, and the tag lets the added fragment be found later by
                    // findFragmentByTag.
                    infoTransaction.replace(R.id.premiumsubscription_fragment_holder, PremiumInfoFragment.class, null, "infoSubscriptionFragment");
                    infoTransaction.commit();
                } else {
                    FragmentManager buyManager = subscriptionFragment.getChildFragmentManager();
                    buyManager.getClass();
                    FragmentTransaction buyTransaction = buyManager.beginTransaction();
                    buyTransaction.replace(R.id.premiumsubscription_fragment_holder, PremiumBuyFragment.class, null, "buySubscriptionFragment");
                    buyTransaction.commit();
                }
                return;
            default:
                SettingsFragment settingsFragment = (SettingsFragment) this.fragment;
                Boolean changed = (Boolean) param;
                // The current screen is dropped before the XML is inflated again, so the listeners
                // and the stored forceExact reference below are set up for the new preferences.
                settingsFragment.setPreferenceScreen((PreferenceScreen) null);
                PreferenceManager prefManager = settingsFragment.getPreferenceManager();
                // Without a preference manager the fragment has not been created yet, so the
                // reload cannot go on and a RuntimeException is thrown.
                if (prefManager == null) {
                    throw new RuntimeException("This should be called after super.onCreate.");
                }
                settingsFragment.setPreferencesFromResource(R.xml.preferences, null);
                SwitchPreferenceCompat switchCompat = (SwitchPreferenceCompat) settingsFragment
                        .findPreference(settingsFragment.getString(R.string.prefkey_enableauthentication));
                EditTextPreference passwordPreference = (EditTextPreference) settingsFragment
                        .findPreference(settingsFragment.getString(R.string.prefkey_password));
                // This replaces any reference to the previous screen's switch, and findPreference
                // gives null when the key is absent from the XML.
                settingsFragment.forceExactPreference = (SwitchPreferenceCompat) settingsFragment
                        .findPreference(settingsFragment.getString(R.string.prefkey_forceexact));

                // The password preference may be absent from the inflated XML, and in that case no
                // bind listener or summary provider is attached.
                if (passwordPreference != null) {
                    passwordPreference.setOnBindEditTextListener(new QueryMapper(14));
                    passwordPreference.setSummaryProvider(new BackgroundTask(16, passwordPreference));
                }
                return;
        }
    }

    public ChangeObserver(int observe, Fragment fragment) {
        this.observe = observe;
        this.fragment = fragment;
    }

}
