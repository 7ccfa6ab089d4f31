/*
 * Starts a background refresh of the cached ad configuration: the stored tag from HelpPrefs goes
 * to a ConfigFetchTask on a new thread, which saves any new body. It needs HelpMoreState.config
 * and the HelpPrefs context set, and does nothing when ads are off or no ad config URL exists.
 */
package com.brivirel.helpmore.ads;

import android.text.TextUtils;

import com.brivirel.helpmore.HelpMoreState;
import com.brivirel.helpmore.net.ConfigFetchTask;
import com.brivirel.helpmore.net.HelpLogger;
import com.brivirel.helpmore.prefs.HelpPrefs;

public class AdConfigUpdater {
    private static volatile AdConfigUpdater instance;

    public static AdConfigUpdater getInstance() {
        AdConfigUpdater localInstance = instance;
        if (localInstance == null) {
            synchronized (AdConfigUpdater.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new AdConfigUpdater();
                }
            }
        }

        return localInstance;
    }

    public static void updateHouseAdsConfig() {
        HelpLogger.logDebug("# updateHouseAdsConfig");
        // Reading cached config
        HelpPrefs prefs = HelpPrefs.getInstance();

        if (!HelpMoreState.config.adsEnabled || HelpMoreState.config.adConfigUrl == null)
            return;


        // If cached config is empty - load it !
        if (TextUtils.isEmpty(prefs.preferences().getString("pref_ad_config", ""))) {
            // With no cached body, the tag is reset to empty so the fetch does not offer a tag for
            // content that is not stored.
            prefs.saveAdConfigEtag("");
        }
        final String oldEtag = prefs.preferences().getString("pref_ad_config_etag", "");
        new Thread(new ConfigFetchTask(oldEtag, prefs)).start();
    }
}
