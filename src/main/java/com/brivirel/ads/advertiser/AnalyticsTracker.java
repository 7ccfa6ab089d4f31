/*
 * Reports each ad click to Adjust as one event that carries the network key and the ad type value
 * as callback parameters. A lazily created singleton holds the TrackerConfig given to init, and
 * init must be called with a token before trackClick.
 */
package com.brivirel.ads.advertiser;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

public class AnalyticsTracker{

	private AnalyticsTracker() {}

	private static AnalyticsTracker instance;
	public static AnalyticsTracker getInstance(){
		if(instance == null){
			synchronized (AnalyticsTracker.class) {
				if(instance==null)
					instance = new AnalyticsTracker();
			}
		}
		return instance;
	}

	private TrackerConfig config;

	/** Keeps the config whose token trackClick sends. */
	public static void init(TrackerConfig config) {
		getInstance().config = config;
	}

	public final void trackClick(AdType type, AdNetwork network) {
		System.out.println("Track Click "+ type + " : "+ network);

		if( config == null || config.token == null){
			throw new IllegalStateException("Don't you forget to call AnalyticsTracker.init(TrackerConfig config) with token defined?");
		}

		// A null network is reported under MOPUB's key, "mopub".
		AdNetwork net = network == null ? AdNetwork.MOPUB : network;
		AdjustEvent event = new AdjustEvent(config.token);
		event.addCallbackParameter("adNetwork", net.key);
		event.addCallbackParameter("adType", type.value);
		Adjust.trackEvent(event);
	}
}
