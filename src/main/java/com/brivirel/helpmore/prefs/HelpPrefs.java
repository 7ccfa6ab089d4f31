/*
 * Lazily created singleton over the private "com.brivirel.helpmorelib_preferences" file. Its
 * public context must be assigned before preferences() or editor() is used. Every editor() call
 * returns a fresh editor, so each apply() commits its own separate edit.
 */
package com.brivirel.helpmore.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class HelpPrefs {
    private static volatile HelpPrefs instance;

    public static HelpPrefs getInstance() {
        HelpPrefs localInstance = instance;
        if (localInstance == null) {
            synchronized (HelpPrefs.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new HelpPrefs();
                }
            }
        }
        return localInstance;
    }

    private HelpPrefs() {
    }

    public Context context;

    public final SharedPreferences.Editor editor() {
        return preferences().edit();
    }

    public final SharedPreferences preferences() {
        return context.getSharedPreferences("com.brivirel.helpmorelib_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Saves the tag and the current time as two separate asynchronous applies.
     */
    public final void saveAdConfigEtag(String etag) {
        long currentMillis = System.currentTimeMillis();
        editor().putString("pref_ad_config_etag", etag).apply();
        editor().putLong("pref_etag_ad_config_timestamp", currentMillis).apply();
    }
}
