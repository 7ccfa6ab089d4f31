/*
 * Asks the package manager for this app's own package info; flags 0 requests only the basic
 * fields, which include versionName.
 */
package com.brivirel.helpmore.net;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppVersion {

    /** The app's versionName, or "" when the package can't be read. */
    public static String getName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
