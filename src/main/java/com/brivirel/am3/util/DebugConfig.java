package com.brivirel.am3.util;

import android.util.Log;

public final class DebugConfig {
    private static boolean debugEnabled;
    private static int logLevel = Log.INFO;

    public static void configure(boolean enableDebug, int level) {
        debugEnabled = enableDebug;
        logLevel = level;

        if (debugEnabled) {
            a.i.a(new a.i.a_2() {});
        }
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }
}
