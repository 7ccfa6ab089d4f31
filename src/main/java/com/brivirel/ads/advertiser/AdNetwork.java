/*
 * Maps each ad network to the key reported for clicks and to the adapter class names it uses for
 * banner, interstitial, native and rewarded ads, where an empty name means none. The four lookups
 * scan values() in declaration order, compare case-insensitively, return the first match and
 * otherwise fall back to MOPUB.
 */
package com.brivirel.ads.advertiser;

public enum AdNetwork {
    MOPUB("mopub", "", "", "MoPubStaticNativeAd", "MoPubRewardedVideo"),
    MOPUB_HTML("mopub_html", "HtmlBanner", "HtmlInterstitial"),
    MOPUB_MRAID("mopub_mraid","MraidBanner","MraidInterstitial"),
    INMOBI("inmobi", "InMobiBanner", "InMobiInterstitial", "InMobiStaticNativeAd", "InMobiRewardedCustomEvent"),
    MILLENIAL("millenial","MillennialBanner","MillennialInterstitial", "", "MillennialRewarded"),
    ADMOB("admob", "GooglePlayServicesBanner", "GooglePlayServicesInterstitial", "GooglePlayStaticNativeAd", ""),
    CHARTBOOST("chartboost"),
    VUNGLE("vungle"),
    REVMOB("revmob"),
    LIFESTREET("Lifestreet", "LSMopubBannerAdapter", "LSMopubInterstitialAdapter"),
    FACEBOOK("Facebook","FacebookBanner","FacebookInterstitial", "FacebookStaticNativeAd", ""),
    A9("a9","AmazonAd","AmazonAdInterstitial"),
    SESSIONM("sessionm"),
    PUBNATIVE("pubnative", "", "", "PubnativeNativeAd", ""),
    FLURRY("flurry", "", "", "FlurryStaticNativeAd", "FlurryCustomEventRewarded"),
    RUBICON("rubicon", "RFMMopubBannerAdapter", "RFMMopubInterstitialAdapter"),
    MYTARGET("mytarget", "MyTargetMopubEventBanner", "MyTargetMopubEventInterstitial", "MyTargetStaticNativeAd", "MyTargetMopubEventRewarded"),
	UNITY("applifier", "", "", "", "UnityRewardedVideo");

	/**
	 * Sent as the adNetwork callback parameter by AnalyticsTracker.trackClick.
	 */
	public String key;
	
    private String bannerClassName, interstitialClassName, nativeClassName, rewardedClassName;

	/**
	 * Networks given only a key have empty class names in all four slots, so no non-empty name
	 * maps to them.
	 */
	AdNetwork(String key) {
		this(key, "", "");
	}

    AdNetwork(String key, String bannerClassName, String interstitialClassName) {
        this(key, bannerClassName, interstitialClassName, "", "");
    }

    AdNetwork(String key, String bannerClassName, String interstitialClassName, String nativeClassName, String rewardedClassName) {
        this.key = key;
        this.bannerClassName = bannerClassName;
        this.interstitialClassName = interstitialClassName;
        this.nativeClassName = nativeClassName;
        this.rewardedClassName = rewardedClassName;
    }

    /**
     * Because empty names match too, the first network with an empty slot wins:
     * fromBannerClassName("") gives MOPUB, while fromNativeClassName("") gives MOPUB_HTML, since
     * MOPUB has a native name. A null name matches nothing and also yields MOPUB.
     */
    public static AdNetwork fromBannerClassName(String name) {
        for (AdNetwork network : values()) {
            if (network.bannerClassName.equalsIgnoreCase(name)) return network;
        }
        return AdNetwork.MOPUB;
    }

    /**
     * Example: "mraidinterstitial" matches MOPUB_MRAID despite the difference in case.
     */
    public static AdNetwork fromInterstitialClassName(String name) {
        for (AdNetwork network : values()) {
            if (network.interstitialClassName.equalsIgnoreCase(name)) return network;
        }
        return AdNetwork.MOPUB;
    }

    public static AdNetwork fromNativeClassName(String name) {
        for (AdNetwork network : values()) {
            if (network.nativeClassName.equalsIgnoreCase(name)) return network;
        }
        return AdNetwork.MOPUB;
    }

    public static AdNetwork fromRewardedClassName(String name) {
        for (AdNetwork network : values()) {
            if (network.rewardedClassName.equalsIgnoreCase(name)) return network;
        }
        return AdNetwork.MOPUB;
    }
}
