/*
 * Holds mutable static flags that other classes read and write, and switches the app's language by
 * list index.
 */
package com.fensabex.teen.patti.flush.king.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Process-wide switches shared by the screens and the ad managers, and the language setter.
 */
public class AppFlags {

    public static boolean adsDisabled;
    public static boolean skipLaunchAd;
    public static boolean appReopened;
    public static boolean splashStarted;
    public static boolean languageChanged;

    /** Languages in the order of the settings list: English, Hindi, Gujarati, Marathi, Urdu, Telugu, Bengali. */
    private static final String[] LANGUAGES = {"en", "hi", "gu", "mr", "ur", "te", "bn"};

    /**
     * position indexes LANGUAGES and must be 0 to 6, or it throws. It sets the JVM default locale
     * and updates the context's resources in place, so only text loaded afterwards uses the new
     * language.
     */
    public static void setLocale(Context context, int position) {
        Locale locale = new Locale(LANGUAGES[position]);
        Locale.setDefault(locale);
        Configuration config = context.getResources().getConfiguration();
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }
}
