/*
 * Checks under Robolectric, with the manifest's content providers installed, that the app starts
 * with its notification channels, its drawer and its first screen. It also checks three rules the
 * start rests on: premium status from the later of two stored dates, the theme preference mapped
 * to a night mode, and a language override applied to a context. The premium and theme tests write
 * to the Preferences store that the whole run shares.
 */
package com.sybenia.cryptowidget;

import android.app.NotificationManager;
import android.view.Menu;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.navigation.NavigationView;
import com.sybenia.cryptowidget.enums.ThemeSetting;
import com.sybenia.cryptowidget.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.Locale;

import alarm.LocaleUtils;
import alarm.Preferences;
import app.util2.AppUtils;
import com.sybenia.cryptowidget.enums.Entitlement;
import viewmodel.BaseViewModel;

import static com.sybenia.cryptowidget.TestSupport.idle;
import static com.sybenia.cryptowidget.TestSupport.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The start, and the rules it rests on (premium, theme, language). */
@RunWith(AppTestRunner.class)
public class StartTest {
    @Test
    public void startShowsTheDrawerWithEveryScreenAndTheFirstScreen() {
        // The channels are looked up before MainActivity is built, so they have to exist once the
        // application alone has started.
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        assertNotNull(notifications.getNotificationChannel("CHANNEL_PERIODIC_PRICE_UPDATES"));
        assertNotNull(notifications.getNotificationChannel("CHANNEL_WARNINGS"));
        assertNotNull(notifications.getNotificationChannel("CHANNEL_ADS"));

        // setup() takes the activity through create, start and resume, and idle() then runs what
        // those steps posted to the main looper.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // Each of the five drawer destinations must be in the navigation view's menu, and the
        // resource entry name in the message tells which one is missing.
        for (int id : new int[] {R.id.nav_alarms, R.id.nav_portfolio, R.id.nav_premium, R.id.nav_settings, R.id.nav_about}) {
            assertNotNull("drawer item " + activity.getResources().getResourceEntryName(id), menu.findItem(id));
        }
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_content_main);
        NavController controller = host.getNavController();
        // The current destination must equal the graph's start destination, and the screen must
        // already have a view.
        assertEquals(controller.getGraph().getStartDestinationId(), controller.getCurrentDestination().getId());
        assertNotNull(screen(activity).getView());
    }

    @Test
    public void premiumFollowsTheLaterOfEntitlementAndCouponDates() {
        Date now = new Date();
        // Both dates lie one second in the past, so premium is off.
        Preferences.saveEntitlementDate(Entitlement.PREMIUM_SUBSCRIPTION, new Date(now.getTime() - 1000));
        Preferences.setFreeUntil(new Date(now.getTime() - 1000));
        assertFalse(BaseViewModel.evaluatePremium(now));
        // The coupon date now lies a day ahead (86,400,000 ms), and premium turns on although the
        // subscription has expired.
        Preferences.setFreeUntil(new Date(now.getTime() + 86_400_000L));
        assertTrue(BaseViewModel.evaluatePremium(now));
        Preferences.setFreeUntil(new Date(now.getTime() - 1000));
        // The coupon is past again but the subscription reaches a day ahead, and premium is on
        // again, so whichever date is later decides.
        Preferences.saveEntitlementDate(Entitlement.PREMIUM_SUBSCRIPTION, new Date(now.getTime() + 86_400_000L));
        assertTrue(BaseViewModel.evaluatePremium(now));
    }

    @Test
    public void themeSettingSetsTheNightMode() {
        // The key comes from a string resource, as the app reads it, and commit() writes
        // synchronously before applyThemeSetting reads it.
        String key = Preferences.context.getString(R.string.prefkey_theme);
        Preferences.sharedPreferences.edit().putString(key, ThemeSetting.DARK.name()).commit();
        AppUtils.applyThemeSetting();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        Preferences.sharedPreferences.edit().putString(key, ThemeSetting.LIGHT.name()).commit();
        AppUtils.applyThemeSetting();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        // Once the key is removed, the default is to follow the system, and the shared store is
        // left without a theme.
        Preferences.sharedPreferences.edit().remove(key).commit();
        AppUtils.applyThemeSetting();
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void chosenLanguageLocalizesTheContext() {
        // The override field is set directly, so no stored language preference is involved.
        LocaleUtils.languageOverride = "de";
        try {
            assertEquals("de", LocaleUtils.applyLanguage(RuntimeEnvironment.getApplication())
                    .getResources().getConfiguration().getLocales().get(0).getLanguage());
            // SYSTEM_DEFAULT must give back the locale held in systemLocale rather than a fixed
            // language.
            LocaleUtils.languageOverride = "SYSTEM_DEFAULT";
            assertEquals(LocaleUtils.systemLocale, LocaleUtils.applyLanguage(RuntimeEnvironment.getApplication())
                    .getResources().getConfiguration().getLocales().get(0));
        } finally {
            // Both the override and the JVM's default locale are reset, so German does not reach
            // tests that run later in the same process.
            LocaleUtils.languageOverride = null;
            Locale.setDefault(LocaleUtils.systemLocale);
        }
    }
}
