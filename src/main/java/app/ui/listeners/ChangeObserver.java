package app.ui.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.q0_2;
import androidx.fragment.app.v_2;
import androidx.lifecycle.d0_2;
import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.clip.BackgroundTask;

import app.db.QueryMapper;

import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.ui.about.AboutFragment;
import com.sybenia.cryptowidget.ui.alarms.AlarmsFragment;
import com.sybenia.cryptowidget.ui.premiumsubscription.PremiumSubscriptionFragment;
import com.sybenia.cryptowidget.ui.settings.SettingsFragment;

import g1.z_2;

import premium.PremiumBuyFragment;
import premium.PremiumInfoFragment;
import premium.ProductDetailView;

import java.util.List;

import s2.l_2;

/**
 * The observe index decides which fragment type the stored fragment is cast to. An index that does
 * not match the fragment throws ClassCastException.
 */
public final class ChangeObserver implements d0_2 {

    public final int observe;
    public final v_2 fragment;

    @Override
    public final void a(Object param) {
        switch (this.observe) {
            case 0:
                AboutFragment aboutFragment = (AboutFragment) this.fragment;
                // A null Boolean here throws NullPointerException on unboxing, as in the other
                // Boolean branches.
                Boolean hidden = (Boolean) param;
                ConstraintLayout layout = (ConstraintLayout) aboutFragment.binding.contentLayout;
                // 8 is View.GONE and 0 is View.VISIBLE, so true hides the content layout.
                int visibility = hidden ? 8 : 0;
                layout.setVisibility(visibility);
                return;
            case 1:
                AlarmsFragment alarmsFragment = (AlarmsFragment) this.fragment;
                Boolean refreshing = (Boolean) param;
                int refreshDelay = AlarmsFragment.REFRESH_DELAY;
                // Only false is acted on. A true value leaves the refresh indicator untouched.
                if (!refreshing) {
                    ((SwipeRefreshLayout) alarmsFragment.binding.swipeRefreshLayout).setRefreshing(false);
                }
                return;
            case 2:
                PremiumBuyFragment buyFragment = (PremiumBuyFragment) this.fragment;
                List<l_2> list = (List<l_2>) param;
                int buyDefault = PremiumBuyFragment.BUY_DEFAULT_INT;
                // Views are appended without clearing the container, so each emission adds its
                // products after any already shown.
                for (l_2 productDetail : list) {
                    ProductDetailView productDetailView = new ProductDetailView(
                            buyFragment.V(), productDetail, new BackgroundTask(14, buyFragment));
                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the view takes the full width
                    // and its height from its content.
                    productDetailView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                    ((LinearLayout) buyFragment.binding.productContainer).addView(productDetailView);
                }
                return;
            case 3:
                PremiumSubscriptionFragment subscriptionFragment = (PremiumSubscriptionFragment) this.fragment;
                Boolean subscribed = (Boolean) param;
                int premiumDefault = PremiumSubscriptionFragment.PREMIUM_DEFAULT_INT;
                // Shows the info fragment when subscribed and the buy fragment otherwise, each
                // under its own tag.
                if (subscribed) {

                    q0_2 infoManager = subscriptionFragment.n();
                    infoManager.getClass();
                    androidx.fragment.app.a_2 infoTransaction = new androidx.fragment.app.a_2(infoManager);
                    infoTransaction.k(PremiumInfoFragment.class, "infoSubscriptionFragment");
                    infoTransaction.e(false);
                } else {
                    q0_2 buyManager = subscriptionFragment.n();
                    buyManager.getClass();
                    androidx.fragment.app.a_2 buyTransaction = new androidx.fragment.app.a_2(buyManager);
                    buyTransaction.k(PremiumBuyFragment.class, "buySubscriptionFragment");
                    buyTransaction.e(false);
                }
                return;
            default:
                SettingsFragment settingsFragment = (SettingsFragment) this.fragment;
                Boolean changed = (Boolean) param;
                int settingsDefault = SettingsFragment.SETTINGS_DEFAULT_INT;
                // Clears the current screen before the preferences XML is inflated again.
                settingsFragment.d0((PreferenceScreen) null);
                z_2 prefManager = settingsFragment.c0;
                if (prefManager == null) {
                    throw new RuntimeException("This should be called after super.onCreate.");
                }
                Context context = settingsFragment.V();
                PreferenceScreen preferenceScreen = settingsFragment.c0.g;
                // Set true before inflation and cleared only after any pending editor changes are
                // applied.
                prefManager.e = true;
                g1.v_2 inflater = new g1.v_2(context, prefManager);
                XmlResourceParser xmlResourceParser = context.getResources().getXml(R.xml.preferences);
                PreferenceGroup preferenceGroup;
                try {
                    preferenceGroup = inflater.c(xmlResourceParser, preferenceScreen);
                } finally {
                    // The parser is closed even when inflation throws.
                    xmlResourceParser.close();
                }
                PreferenceScreen screen = (PreferenceScreen) preferenceGroup;
                screen.j(prefManager);
                SharedPreferences.Editor editor = prefManager.d;
                // The editor may be null. Apply is called only when one exists.
                if (editor != null) {
                    editor.apply();
                }
                prefManager.e = false;
                settingsFragment.d0(screen);
                // Each lookup returns null when its key is absent from the inflated screen.
                SwitchPreferenceCompat switchCompat = (SwitchPreferenceCompat) settingsFragment
                        .b0(settingsFragment.t(R.string.prefkey_enableauthentication));
                EditTextPreference edPref = (EditTextPreference) settingsFragment
                        .b0(settingsFragment.t(R.string.prefkey_password));
                settingsFragment.forceExactPreference = (SwitchPreferenceCompat) settingsFragment
                        .b0(settingsFragment.t(R.string.prefkey_forceexact));

                // The password hooks are attached only when that preference exists.
                if (edPref != null) {
                    edPref.Y = new QueryMapper(14);
                    edPref.P = new BackgroundTask(16, edPref);
                    edPref.g();
                }
                return;
        }
    }

    public ChangeObserver(int observe, v_2 fragment) {
        this.observe = observe;
        this.fragment = fragment;
    }

}
