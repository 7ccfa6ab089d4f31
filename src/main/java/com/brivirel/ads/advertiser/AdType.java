/*
 * Lists the ad formats, each with the string AnalyticsTracker reports as adType.
 */
package com.brivirel.ads.advertiser;

public enum AdType {
	BANNER("banner"),
	INTERSTITIAL("intersitial"),
    NATIVE("native"),
    REWARDED("reward_video");

	String value;
	AdType(String v){
		value = v;
	}
}
