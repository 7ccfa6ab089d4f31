/*
 * Derives locale codes and help page names: the language code, plus "_tw" or "_cn" for those
 * countries (zh in Taiwan gives "zh_tw", en in the US gives "en"). URLs append the code and
 * ".html" directly to the base; asset names are "help_" + code + ".html".
 */
package com.brivirel.helpmore.net;

import java.util.Locale;

public final class LocaleUtils {
    public static String currentLocale() {
        String innerLocale = "";
        String country = Locale.getDefault().getCountry().toLowerCase();
        if (country.equals("tw") || country.equals("cn")) {
            innerLocale = "_" + Locale.getDefault().getCountry().toLowerCase();
        }
        HelpLogger.logDebug("getCurrentLocale : " + Locale.getDefault().getLanguage() + innerLocale);
        return Locale.getDefault().getLanguage() + innerLocale;
    }

    public static String localeFileUrl(String url) {
        return url + currentLocale() + ".html";
    }

    public  static String helpFileName(String locale) {
        return "help_" + locale + ".html";
    }
}
