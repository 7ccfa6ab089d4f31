/*
 * Holds the ad settings map, parsed once with Gson from the JSON string stored under
 * "advertiser_ad_config" in the default shared preferences; without that entry the map starts
 * empty. Later preference writes are not reread, because the constructor runs only once.
 */
package com.brivirel.ads.advertiser.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brivirel.ads.advertiser.base.params.AdConfig;
import com.google.gson.Gson;

public class AdConfigStore {
    private static volatile AdConfigStore instance;

    public AdConfig config;

    /**
     * The context is used only on the first call, when the store is built.
     */
    public static AdConfigStore getInstance(Context context) {
        if (instance == null) {
            synchronized (AdConfigStore.class) {
                if (instance == null)
                    instance = new AdConfigStore(context);
            }
        }
        return instance;
    }

    private AdConfigStore(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        String configString = settings.getString("advertiser_ad_config", null);
        if (configString != null) {
            config = new Gson().fromJson(configString, AdConfig.class);
        } else {
            config = new AdConfig();
        }
    }
}
