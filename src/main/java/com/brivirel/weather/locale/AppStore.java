/*
 * Lists the app stores the app can target, each with a short code and the URL prefix that a
 * package name is appended to for its details page, plus a helper that launches an installed
 * package.
 */
package com.brivirel.weather.locale;

import android.content.Context;
import android.content.pm.PackageManager;

public enum AppStore {

    GOOGLE("gp", "market://details?id="),
    AMAZON("amzn", "amzn://apps/android?p="),
    SAMSUNG("smg", "samsungapps://ProductDetail/");

    public final String packagePrefix;
    public final String detailsUrlPrefix;

    AppStore(String packagePrefix, String detailsUrlPrefix) {
        this.packagePrefix = packagePrefix;
        this.detailsUrlPrefix = detailsUrlPrefix;
    }

    public static void launchPackage(Context context, String packageName)
            throws PackageManager.NameNotFoundException {
        PackageManager manager = context.getPackageManager();
        // The returned info is unused; the call exists so a missing package throws
        // NameNotFoundException before startActivity is reached, letting callers try another
        // package.
        manager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        context.startActivity(manager.getLaunchIntentForPackage(packageName));
    }
}
