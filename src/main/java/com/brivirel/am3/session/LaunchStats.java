/*
 * Keeps launch counters and timestamps for the running app in the SharedPreferences held by prefs,
 * which must be assigned before any method runs. recordLaunch is the only writer of the launch,
 * session and version keys. It raises the launch count on every call, and restarts the session
 * count at 1 on the first launch and whenever the version code rises. The getters read those keys
 * back. A checkpoint lets a caller mark the current launch count and later ask whether another
 * launch has been recorded since. Every method is synchronized on the instance, so recordLaunch's
 * reads and writes never interleave with other calls on the same object.
 */
package com.brivirel.am3.session;

import android.content.SharedPreferences;

import com.brivirel.am3.util.AdIdInfo;

public final class LaunchStats {
    private static final String LAUNCHES = "k1";
    private static final String FIRST_SEEN_TIME = "k2";
    private static final String CP = "k3";
    private static final String LAUNCH_TIME = "k4";
    private static final String INSTALL_VERSION_CODE = "k6";
    private static final String VERSION_CHANGE_TIME = "k7";
    private static final String STORED_VERSION_CODE = "k8";
    private static final String KEY_ENABLED =         "k9";
    private static final String SESSIONS = "k10";
    private static final String LAST_LAUNCH_TIME = "k11";
    private static final String SERVER_DATA_TAG = "k12";
    private static final String SERVER_DATA_VERSION_CODE = "k13";

    public SharedPreferences prefs;

    public final synchronized void recordLaunch() {
        int launches = prefs.getInt(LAUNCHES, 0);
        long current = System.currentTimeMillis();
        int versionCode = AdIdInfo.InstanceHolder.getInstance().getVersionCode();

        // LAST_LAUNCH_TIME takes the old LAUNCH_TIME before this editor overwrites it; edits are
        // buffered until apply, so prefs still returns the previous launch's value here.
        SharedPreferences.Editor editor = prefs.edit()
                .putInt(LAUNCHES, launches + 1)
                .putLong(LAST_LAUNCH_TIME, prefs.getLong(LAUNCH_TIME, 0))
                .putLong(LAUNCH_TIME, current)
                .putInt(STORED_VERSION_CODE, versionCode);

        // launches is the count from before this call, so 0 marks the first recorded launch, which
        // stamps the install version and sets the first-seen and version-change times to the same
        // moment.
        if (launches == 0) {
            editor.putLong(FIRST_SEEN_TIME, current)
                    .putInt(INSTALL_VERSION_CODE, versionCode)
                    .putLong(VERSION_CHANGE_TIME, current)
                    .putInt(SESSIONS, 1);
        }

        else if (getStoredVersionCode() < versionCode) {
            // Reached when the code stored by the previous launch is lower than the running one,
            // because this editor has not been applied yet: stored 12 and running 13 restarts
            // sessions at 1 and stamps the change time, while an equal or lower code falls through
            // to the plain increment.
            editor.putLong(VERSION_CHANGE_TIME, current)
                    .putInt(SESSIONS, 1);
        }

        else {
            editor.putInt(SESSIONS, prefs.getInt(SESSIONS, 0)+1);
        }

        editor.apply();
    }

    public final synchronized int getLaunchCount() {
        return prefs.getInt(LAUNCHES, 1);
    }

    public final synchronized int getSessionCount() {
        return prefs.getInt(SESSIONS, 1);
    }

    public final synchronized long getFirstSeenTime() {
        return prefs.getLong(FIRST_SEEN_TIME, 0);
    }

    public final synchronized long getLaunchTime() {
        return prefs.getLong(LAUNCH_TIME, 0);
    }

    public final synchronized long getPreviousLaunchTime() {
        return prefs.getLong(LAST_LAUNCH_TIME, 0);
    }

    private synchronized int getStoredVersionCode() {
        return prefs.getInt(STORED_VERSION_CODE, 0);
    }

    public final synchronized long getVersionChangeTime() {
        return prefs.getLong(VERSION_CHANGE_TIME, 0);
    }

    public final synchronized int getInstallVersionCode() {
        return prefs.getInt(INSTALL_VERSION_CODE, 0);
    }

    public final synchronized void saveLaunchCheckpoint() {
        prefs.edit().putInt(CP, prefs.getInt(LAUNCHES, 0)).apply();
    }

    public final synchronized boolean isCheckpointReached() {
        int checkpoint = prefs.getInt(CP, 0);
        // If the checkpoint was saved at 3 launches, this is true while the count stays 3 and
        // false after the next recordLaunch; 0 means no checkpoint was ever saved.
        return checkpoint != 0 && checkpoint >= prefs.getInt(LAUNCHES, 0);
    }

    public final synchronized boolean isEnabled() {
        return prefs.getBoolean(KEY_ENABLED, false);
    }

    public final synchronized void setEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    public final synchronized String getServerDataTag() {
        return prefs.getString(SERVER_DATA_TAG, null);
    }

    public final synchronized void setServerDataTag(String tag) {
        prefs.edit().putString(SERVER_DATA_TAG, tag).apply();
    }

    public final synchronized int getServerDataVersionCode() {
        return prefs.getInt(SERVER_DATA_VERSION_CODE, 0);
    }

    public final synchronized void setServerDataVersionCode(int versionCode) {
        prefs.edit().putInt(SERVER_DATA_VERSION_CODE, versionCode).apply();
    }
}
