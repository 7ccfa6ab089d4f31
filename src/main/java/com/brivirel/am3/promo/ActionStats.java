/*
 * Holds one action's counters for one app as public mutable fields. create starts a record at one
 * impression with the current version code, startVersion zeroes the per-version counts when the
 * version changes, and the copy constructor makes an independent snapshot.
 */
package com.brivirel.am3.promo;

import com.brivirel.am3.util.AdIdInfo;

/**
 * Counts of one action for one app: impressions and requests, in all and since the current
 * version code, and the launch count and time of the last request.
 */
public final class ActionStats {

    public String id;
    public String appId;

    /**
     * The version code that versionImpressionCount and versionRequestCount belong to.
     */
    public int versionCode;
    public int impressionCount;
    public int versionImpressionCount;
    public int requestCount;
    public int versionRequestCount;
    public int requestLaunchCount;
    public long requestTime;

    public ActionStats() {}

    public ActionStats(final String id, final String appId) {
        this.id = id;
        this.appId = appId;
    }

    /**
     * Copies every field one by one, so a new field must also be added here.
     */
    public ActionStats(final ActionStats src) {
        this.id = src.id;
        this.appId = src.appId;
        this.impressionCount = src.impressionCount;
        this.versionImpressionCount = src.versionImpressionCount;
        this.requestCount = src.requestCount;
        this.versionRequestCount = src.versionRequestCount;
        this.requestLaunchCount = src.requestLaunchCount;
        this.requestTime = src.requestTime;
        this.versionCode = src.versionCode;
    }

    /**
     * Starts counting for a new version code: the per-version counts are reset to 0.
     */
    public final void startVersion(final int versionCode) {
        // Only the per-version counts are reset: moving from 12 to 13 with versionImpressionCount
        // 4 leaves impressionCount as it was and versionImpressionCount at 0.
        this.versionCode = versionCode;
        this.versionImpressionCount = 0;
        this.versionRequestCount = 0;
    }

    /**
     * create counts the first impression in both the overall and the version totals, while every
     * request count starts at 0.
     */
    public static ActionStats create(final String id, final String appId, final AdIdInfo adIdInfo) {

        final ActionStats n = new ActionStats(id, appId);
        n.impressionCount = 1;
        n.versionImpressionCount = 1;
        // adIdInfo must be non-null; versionCode starts from its version code.
        n.versionCode = adIdInfo.getVersionCode();
        return n;
    }
}
