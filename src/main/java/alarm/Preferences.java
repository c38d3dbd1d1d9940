/*
 * Static access to the app's default-named SharedPreferences file, used for flags and entitlement
 * dates. Dates are stored as ISO strings produced by DateUtils. Every write uses commit(), so the
 * value is on disk before the method returns.
 */
package alarm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.sybenia.cryptowidget.CryptoWidgetApplication;
import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.enums.Entitlement;

import java.util.Date;

public abstract class Preferences {
    public static final SharedPreferences sharedPreferences;
    public static final Context context;

    static {
        Context appContext = CryptoWidgetApplication.appContext;
        // packageName + "_preferences" is the file name Android uses for default shared
        // preferences, so values set through the standard preference screens are read here.
        sharedPreferences = appContext.getSharedPreferences(appContext.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        context = CryptoWidgetApplication.appContext;
    }

    /**
     * The key is the entitlement prefix resource followed by the enum constant's name.
     */
    public static String getEntitlementKey(Entitlement entitlement) {
        String prefix = context.getString(R.string.prefkey_entitlement);
        return prefix + entitlement.name();
    }

    public static void setComingFromBackground(boolean value) {
        sharedPreferences.edit().putBoolean("PREFS_APPISCOMINGFROMBACKGROUND", value).commit();
    }

    public static void saveEntitlementDate(Entitlement entitlement, Date date) {
        String preferenceKey = getEntitlementKey(entitlement);
        String dateString = DateUtils.formatIsoDate(date);
        SharedPreferences prefs = sharedPreferences;
        // A date that formats to null removes the key instead of storing a value.
        if (dateString != null) {
            prefs.edit().putString(preferenceKey, dateString).commit();
        } else {
            prefs.edit().remove(preferenceKey).commit();
        }
    }

    public static void setFreeUntil(Date date) {
        SharedPreferences prefs = sharedPreferences;
        String dateString = DateUtils.formatIsoDate(date);
        // The key comes from the prefkey_freeuntil resource and holds the formatted date string.
        prefs.edit().putString(context.getString(R.string.prefkey_freeuntil), dateString).commit();
        Log.d("w", "Set FreeUntil: " + date);
    }

}
