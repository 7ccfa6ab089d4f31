package com.brivirel.ads.advertiser;

/**
 * Tracker config.
 *
 */
public final class TrackerConfig {

    /** Token to track the ad click. */
    String token;
}
