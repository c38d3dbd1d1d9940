/*
 * Builds a context whose configuration uses the language in languageOverride. The override applies
 * only when it is non-empty and differs from the context's current language. SYSTEM_DEFAULT
 * restores the locale captured at class load, and the process default locale is changed as well.
 * Without an override, the result wraps a copy of the context's own configuration.
 */
package alarm;

import android.content.Context;
import android.content.res.Configuration;

import com.sybenia.cryptowidget.CryptoWidgetApplication;

import java.util.Locale;

public abstract class LocaleUtils {

    public static String languageOverride;

    public static LocaleContext localizedContext;

    public static final Context appContext = CryptoWidgetApplication.appContext;
    /**
     * Read once at class load, so a later Locale.setDefault in applyLanguage does not change what
     * SYSTEM_DEFAULT restores.
     */
    public static final Locale systemLocale = appContext.getResources().getConfiguration().getLocales().get(0);

    public static LocaleContext applyLanguage(Context context) {
        String lang = languageOverride;

        // Copies the configuration so that the passed context's own configuration is left
        // unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        Locale configurationLocale = configuration.getLocales().get(0);
        if (lang != null && !lang.equals("") && !configurationLocale.getLanguage().equals(lang)) {
            Locale newLocale;
            if (lang.equals("SYSTEM_DEFAULT")) {
                newLocale = systemLocale;
            } else {
                newLocale = new Locale(lang);
            }

            Locale.setDefault(newLocale);
            configuration.setLocale(newLocale);
        }

        Context localizedContext = context.createConfigurationContext(configuration);

        return new LocaleContext(localizedContext);
    }
}
