/*
 * Decides from ListParams whether the user counts as stingy. With params.enabled set and the
 * advertising id available with tracking limited, the answer is true at once. Otherwise each entry
 * in groups is a list of alternative package names that counts as a hit when any one is installed.
 * The user is stingy when fewer than params.count groups hit.
 */
package com.brivirel.am3.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.brivirel.am3.rule.param.ListParams;

import java.util.Iterator;
import java.util.List;

public final class InstalledAppChecker {
    public static int packageThreshold = 50;

    public static boolean isStingyUser(Context context, ListParams params, AdIdInfo adInfo) {
        // Missing params, a zero count or no groups always answer false.
        if (params == null || params.count == 0
                || params.groups == null || params.groups.size() == 0) {
            return false;
        }

        if (params.enabled && adInfo.isAdIdAvailable() && adInfo.isLimitAdTrackingEnabled()) {
            return true;
        }

        PackageManager packageManager = context.getPackageManager();
        List<List<String>> groups = params.groups;
        List<PackageInfo> installedPackages = null;

        // Above packageThreshold groups, for example 60 against 50, the installed list is fetched
        // once and scanned per group instead of querying each package name.
        if (groups.size() > packageThreshold) {
            installedPackages = packageManager.getInstalledPackages(PackageManager.GET_META_DATA);
        }

        int hitCount = 0;
        for (List<String> group : groups) {
            if (anyPackageInstalled(group, installedPackages, packageManager)) {
                hitCount++;
            }
            // Count 2 with groups A, B and C, where A and B hit, stops after B and returns 2 < 2,
            // false.
            if (hitCount >= params.count) {
                break;
            }
        }

        return hitCount < params.count;
    }

    private static boolean anyPackageInstalled(List<String> groupPackages, List<PackageInfo> installedPackages, PackageManager packageManager) {
        if (groupPackages == null || groupPackages.isEmpty()) {
            return false;
        }

        // NameNotFoundException means that package is absent; the first package found ends the
        // search.
        if (installedPackages == null) {
            for (String packageName : groupPackages) {
                try {
                    packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
                    return true;
                } catch (PackageManager.NameNotFoundException ignore) { }
            }
            return false;
        } else {
            Iterator<PackageInfo> iterator = installedPackages.iterator();
            while (iterator.hasNext()) {
                if (groupPackages.contains(iterator.next().packageName)) {
                    return true;
                }
            }
            return false;
        }
    }
}
