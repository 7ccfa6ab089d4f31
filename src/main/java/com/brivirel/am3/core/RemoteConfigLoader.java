/*
 * Loads the stored Config for the controller's settings. When the config's serverData tag or the
 * app version has changed, it fetches fresh server data, saves it to preferences, and records the
 * tag and version code. Nothing is loaded when the app version name is malformed, and a cancelled
 * token turns the result into null. A loaded config has its expiry saved and its stale items
 * cleared before it is returned.
 */
package com.brivirel.am3.core;

import android.text.TextUtils;

import com.brivirel.am3.network.ServerRequest;
import com.brivirel.am3.promo.Config;
import com.brivirel.am3.rule.param.TextParams;
import com.brivirel.am3.session.LaunchStats;
import com.brivirel.am3.util.AdIdInfo;
import com.brivirel.am3.util.AppPrefs;
import com.brivirel.am3.util.NamedPrefs;

import bolts.CancellationToken;

import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import org.json.JSONObject;

final class RemoteConfigLoader implements Callable<Object> {
	final AdController controller;
	final CancellationToken cancellation;

	RemoteConfigLoader(AdController controller, CancellationToken cancellation) {
		this.controller = controller;
		this.cancellation = cancellation;
	}

	@Override
	public Object call() {
        Config config = null;
        
        // check that app version name is well-formed
        if (!Pattern.matches("^(\\d{1,3})(\\.\\d{1,3})?(\\.\\d{1,3})?(-\\w+)?", AdIdInfo.InstanceHolder.getInstance().getVersionName())) {
        }
        else {
            // look up file with data parsed at previous session
            config = SdkState.getStorage().lookup(controller.settings);
            // refresh server data if its tag or the app version changed
        	SpotConfig settings = controller.settings;
        	LaunchStats limiter = controller.adLimiter;
            // first, check tag value
            if (config != null && config.data != null) {
            	TextParams serverData = (TextParams) config.data.get("serverData");
            	if (serverData != null && !TextUtils.isEmpty(serverData.text)) {
            		// The tag is always compared, but the version code is compared only when
            		// serverData is enabled.
            		boolean fetch = false;
            		// tag changed
            		if (!serverData.text.equals(limiter.getServerDataTag()))
            			fetch = true;
            		// app version changed since last fetch
            		if (serverData.enabled && limiter.getServerDataVersionCode() != AdIdInfo.InstanceHolder.getInstance().getVersionCode())
            			fetch = true;

            		if (fetch) {
            			try {
            				// request a fresh copy of data
            				JSONObject params = new JSONObject();
        					params.put("_a4fea73c3bf1e267ebe8cbbba0944582", serverData.text);
                    		String response = SdkState.getStorage().send("serverData", settings, params);
                    		if (response != null) {
                				JSONObject root = new JSONObject(response);
                				// optInt yields 0 when am_error is absent, so a response without
                				// it counts as success.
                				int status = root.optInt("am_error");
            					if (status == 0) {
            						// process resulting data
            						JSONObject data = root.optJSONObject("am_data");
            						if (data != null) {
            							NamedPrefs.forScope(settings.appKey).storeJson(data);
            						}
            						// The tag and version code are stored only after a success, so
            						// a failed or throwing request is tried again on a later load;
            						// exceptions are swallowed and the stored config is still
            						// returned.
            						limiter.setServerDataTag(serverData.text);
            						limiter.setServerDataVersionCode(AdIdInfo.InstanceHolder.getInstance().getVersionCode());
            					}
            				}
            			}
            			catch (Exception ex) {
            			}
            		}
            	}
            }
            
        	// return non-null result unless request was cancelled
            if (cancellation.isCancellationRequested())
            	config = null;

	        // The expiry is written and stale items are cleared only for a config that is non-null
	        // and not cancelled.
	        if (config != null) {
            	// store expiry of this config
                long ttl = config.expires;
                AppPrefs.getAppPreferences().edit().putLong("k2", ttl).apply();

                // drop stale items
                DisplayRules.clearStaleItems(config);
            }
        }
        return config;
    }
	
}
