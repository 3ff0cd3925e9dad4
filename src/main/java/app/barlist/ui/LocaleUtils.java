/*
 * Replaces a Ukrainian locale with Russian in two ways. updateLocaleIfUkrainian rewrites the
 * configuration of a live context's resources in place. wrapContextLocale returns a new context
 * built from a Russian configuration on API 17 and later. Both compare getLanguageCode with "uk"
 * and build the replacement with withRussianLocale, which works on a copy of the configuration.
 */
package app.barlist.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

/**
 * If the locale is Ukrainian, the configuration is switched to a Russian locale.
 */
public class LocaleUtils {
    public static void updateLocaleIfUkrainian(
            Context context, Configuration newConfig) {
        String languageCode = getLanguageCode(newConfig);
        if (!"uk".equals(languageCode)) {
            return;
        }

        Configuration russianConfig = withRussianLocale(context.getResources().getConfiguration());
        context.getResources().updateConfiguration(
                russianConfig, context.getResources().getDisplayMetrics());

        f.d.a.c.e.n.w.b.d("p0", "Changed Ukrainian language to Russian old way.");
    }

    public static String getLanguageCode(Configuration config) {
        Locale locale = config.locale;
        // A null locale yields an empty code, which never equals "uk", so nothing is switched.
        return locale != null ? locale.getLanguage() : "";
    }

    public static Context wrapContextLocale(Context context) {
        // createConfigurationContext exists only from API 17, so older versions keep the original
        // context.
        if (Build.VERSION.SDK_INT < 17) {
            return context;
        }

        Configuration config = context.getResources().getConfiguration();
        String languageCode = getLanguageCode(config);
        if (!"uk".equals(languageCode)) {
            return context;
        }

        f.d.a.c.e.n.w.b.d("p0", "Updating base context locale to Russian");
        Configuration russianConfig = withRussianLocale(config);
        return context.createConfigurationContext(russianConfig);
    }

    public static Configuration withRussianLocale(Configuration config) {
        Configuration russianConfig = new Configuration(config);
        Locale russianLocale = new Locale("ru");
        // setLocale is used from API 17; older versions assign the public locale field directly.
        if (Build.VERSION.SDK_INT >= 17) {
            russianConfig.setLocale(russianLocale);
        } else {
            russianConfig.locale = russianLocale;
        }
        return russianConfig;
    }
}
