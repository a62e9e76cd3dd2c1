/*
 * Stores the chosen language code in the "app_language" preferences and mirrors it in a static
 * field. It maps a code to a Locale and wraps a context in a configuration that carries that
 * locale. isZh and isEn read the first locale of whatever context they are given. BaseActivity
 * reads the stored code and wraps its base context before the screen is created, so a change shows
 * in screens attached afterwards.
 */
package com.dalrivio.api.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.LocaleList;

import java.util.Locale;

/**
 * The app's language: 0 follows the system, 1 Chinese, 2 English. Kept in preferences and applied
 * to each screen's base context.
 */
public class ChangeLanguageHelper {
    public static final int LANGUAGE_SYSTEM = 0;
    public static final int LANGUAGE_CHINESE = 1;
    public static final int LANGUAGE_ENGLISH = 2;

    /**
     * Stays -1 until getAppLanguage or changeAppLanguage runs; getCurrentLanguage returns it as it
     * is.
     */
    private static int currentLanguage = -1;

    private static SharedPreferences preferences(Context context) {
        // Uses the application context when there is one, so every caller shares one preferences
        // file whatever context it passes.
        return context.getApplicationContext() != null
                ? context.getApplicationContext().getSharedPreferences("app_language", Context.MODE_PRIVATE)
                : context.getSharedPreferences("app_language", Context.MODE_PRIVATE);
    }

    public static int getAppLanguage(Context context) {
        currentLanguage = preferences(context).getInt("language", LANGUAGE_SYSTEM);
        return currentLanguage;
    }

    public static int getCurrentLanguage() {
        return currentLanguage;
    }

    public static void changeAppLanguage(Context context, int language) {
        // apply writes in the background, but the static field is set at once, so
        // getCurrentLanguage sees the new value before the write ends.
        preferences(context).edit().putInt("language", language).apply();
        currentLanguage = language;
    }

    public static Locale getLocale(int language) {
        switch (language) {
            case LANGUAGE_CHINESE:
                return Locale.SIMPLIFIED_CHINESE;
            case LANGUAGE_ENGLISH:
                return Locale.ENGLISH;
            default:
                return Locale.getDefault();
        }
    }

    /**
     * A context whose resources use the given language; the system language leaves it as it is.
     */
    public static Context attachBaseContext(Context context, int language) {
        // Any code other than 1 or 2, including 0 and unknown values, returns the context
        // untouched, so it keeps the system locale.
        if (language != LANGUAGE_CHINESE && language != LANGUAGE_ENGLISH) {
            return context;
        }
        Locale locale = getLocale(language);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLocales(new LocaleList(locale));
        return context.createConfigurationContext(configuration);
    }

    private static String language(Context context) {
        LocaleList locales = context.getResources().getConfiguration().getLocales();
        // An empty locale list yields "", so isZh and isEn are both false; any Chinese variant,
        // such as a Traditional one, also gives "zh".
        return locales.isEmpty() ? "" : locales.get(0).getLanguage();
    }

    public static boolean isZh(Context context) {
        return "zh".equals(language(context));
    }

    public static boolean isEn(Context context) {
        return "en".equals(language(context));
    }
}
