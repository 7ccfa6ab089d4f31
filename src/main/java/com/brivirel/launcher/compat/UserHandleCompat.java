/*
 * Wraps the current process's UserHandle, with a null handle on platforms older than API 17.
 */
package com.brivirel.launcher.compat;

import android.os.Process;
import android.os.UserHandle;

/**
 * The user an item belongs to; null before API 17.
 */
public final class UserHandleCompat {

    public final UserHandle user;

    private UserHandleCompat(UserHandle user) {
        this.user = user;
    }

    public static UserHandleCompat myUserHandle() {
        // Process.myUserHandle exists only from API 17, so the version check keeps older devices
        // from calling it.
        return new UserHandleCompat(android.os.Build.VERSION.SDK_INT >= 17 ? Process.myUserHandle() : null);
    }
}
