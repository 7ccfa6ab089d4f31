/*
 * Stores the debug flag and log level from configure. With debug on, it also installs a
 * process-wide Bolts handler that logs, under tag "am3", faulted tasks whose errors nobody read. A
 * later configure(false, ...) leaves that handler installed.
 */
package com.brivirel.am3.util;

import android.util.Log;

import bolts.Task;
import bolts.UnobservedTaskException;

public final class DebugConfig {
    private static boolean debugEnabled;
    private static int logLevel = Log.INFO;

    public static void configure(boolean enableDebug, int level) {
        debugEnabled = enableDebug;
        logLevel = level;

        if (debugEnabled) {
            Task.setUnobservedExceptionHandler(new Task.UnobservedExceptionHandler() {
                @Override
                public void unobservedException(Task<?> task, UnobservedTaskException e) {
                    Log.w("am3", "unobserved task exception", e);
                }
            });
        }
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }
}
