/*
 * Chooses the forecast language from a locale and caches the result as a singleton. getApp builds
 * a new instance whenever the default locale differs from the cached one, so a locale change is
 * picked up on the next call. The language is matched by code against the Language values, with EN
 * as the fallback.
 */
package com.brivirel.weather;

import com.brivirel.weather.locale.AppStore;
import com.brivirel.weather.locale.Language;

import java.util.Locale;

/**
 * The weather app's settings that do not change at run time: its store, its GeoIP servers, and the
 * language forecasts are fetched in.
 */
public final class App {

    /** GeoIP servers, tried in order. */
    public static final String[] GEO_URLS = { "http://geoip.forecast-host.example/myip" };

    /** The store the live app is offered in. */
    public static AppStore appStore = AppStore.GOOGLE;

    private static App instance;

    /** The device's language, or English when forecasts don't come in it. */
    public final Language language;
    private final Locale locale;

    private App(Locale locale) {
        this.locale = locale;
        String code = locale.getLanguage();
        // Chinese is split by country: zh with country TW gives zh_TW, and any other zh locale
        // gives zh_CN.
        if ("zh".equals(code)) code = "TW".equals(locale.getCountry()) ? "zh_TW" : "zh_CN";
        Language found = Language.EN;
        // The loop does not stop at a match, so if two values shared a code, the last one would
        // win.
        for (Language l : Language.values())
            if (l.languageCode.equals(code)) found = l;
        language = found;
    }

    /** The settings for the current locale. */
    public static synchronized App getApp() {
        // Synchronized, so threads calling during a locale change end up with one instance for the
        // new locale.
        if (instance == null || !instance.locale.equals(Locale.getDefault())) instance = new App(Locale.getDefault());
        return instance;
    }
}
