/*
 * Gives each install a random id on first use, kept in the app preferences, and hashes it with a
 * location and a campaign id so the bucket never changes for that install; synchronized keeps two
 * first calls from creating two different ids.
 */
package com.brivirel.am3.data;

import com.brivirel.am3.util.AppPrefs;

import java.util.UUID;

/**
 * Splits users into buckets: the same install gets the same bucket for a campaign every time.
 */
public final class Buckets {

    private static final String INSTALL_ID = "k6";

    private Buckets() {
    }

    /** A stable non-negative bucket for this install, the location and the campaign. */
    public static synchronized int getBucket(String location, String campaignId) {
        String installId = AppPrefs.getAppPreferences().getString(INSTALL_ID, null);
        if (installId == null) {
            installId = UUID.randomUUID().toString();
            AppPrefs.getAppPreferences().edit().putString(INSTALL_ID, installId).apply();
        }
        // Clearing the sign bit keeps the result between 0 and Integer.MAX_VALUE even when
        // hashCode is negative.
        return (installId + "/" + location + "/" + campaignId).hashCode() & Integer.MAX_VALUE;
    }
}
