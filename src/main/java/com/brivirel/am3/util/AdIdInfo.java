/*
 * Lazily loads, once per process, the advertising id and limit-ad-tracking flag from Google Play
 * services, and this app's PackageInfo, through the single instance in InstanceHolder. Each lookup
 * uses double-checked locking on its own lock object with a volatile field, so calls after the
 * first skip synchronization. All three advertising getters trigger the same one-time lookup and
 * then read the cached fields.
 */
package com.brivirel.am3.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.brivirel.am3.core.SdkState;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

public final class AdIdInfo {
    private String advertisingId;
    private boolean limitAdTracking;
    private boolean adIdAvailable;
    /**
     * Volatile so the unlocked check at the top of resolveAdvertisingId sees the fields written
     * before this flag was set inside adLock.
     */
    private volatile boolean adIdResolved;
    public volatile PackageInfo packageInfo;
    private final Object packageLock = new Object();
    private final Object adLock = new Object();

    private AdIdInfo() {
    }

    public final String getAdvertisingId() {
        resolveAdvertisingId();
        return advertisingId;
    }

    public final boolean isLimitAdTrackingEnabled() {
        resolveAdvertisingId();
        return limitAdTracking;
    }

    public final boolean isAdIdAvailable() {
        resolveAdvertisingId();
        return adIdAvailable;
    }

    private void resolveAdvertisingId() {
        if (adIdResolved)
            return;

        synchronized (adLock) {
            if (!adIdResolved) {
                try {
                    AdvertisingIdClient.Info info =
                            AdvertisingIdClient.getAdvertisingIdInfo(SdkState.getApplication());

                    limitAdTracking = info.isLimitAdTrackingEnabled();
                    // With tracking limited the id is never stored, so getAdvertisingId returns
                    // null.
                    if (!limitAdTracking)
                        advertisingId = info.getId();

                    adIdAvailable = true;
                } catch (GooglePlayServicesNotAvailableException ex) {
                    // Other exceptions are caught below and leave every field at its default of
                    // false or null.
                    adIdAvailable = false;
                } catch (Exception ignore) {
                }

                // Set whatever the outcome, so the lookup is attempted at most once and a failure
                // is never retried.
                adIdResolved = true;
            }
        }
    }

    public final String getVersionName() {
        loadPackageInfo();
        return packageInfo.versionName;
    }

    public final String getBaseVersionName() {
        String version = getVersionName();
        // Drops everything from the first dash: "2.4.1-beta" gives "2.4.1".
        int dash = version.indexOf('-');
        if (dash != -1) {
            version = version.substring(0, dash);
        }
        return version;
    }

    public final int getVersionCode() {
        loadPackageInfo();
        return packageInfo.versionCode;
    }

    /**
     * A failed lookup leaves packageInfo null, so the next call tries again.
     */
    public final void loadPackageInfo() {
        if (packageInfo == null) {
            synchronized (packageLock) {
                if (packageInfo == null) {
                    try {
                        Context context = SdkState.getApplication();
                        PackageManager packageManager = context.getPackageManager();
                        String packageName = context.getPackageName();

                        packageInfo = packageManager.getPackageInfo(packageName, 0);
                    } catch (Exception ignore) {
                    }
                }
            }
        }
    }

    public static final class InstanceHolder {
        /**
         * Created when InstanceHolder is first initialized; JVM class initialization makes that
         * happen once even under concurrent access.
         */
        private static final AdIdInfo instance = new AdIdInfo();

        public static AdIdInfo getInstance() {
            return instance;
        }
    }
}
