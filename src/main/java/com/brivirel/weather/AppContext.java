/*
 * A static holder for the application context; getInstance returns null until init has run.
 */
package com.brivirel.weather;

import android.content.Context;

/**
 * The application context for the weather code, set at app start.
 */
public final class AppContext {

    private static Context context;

    private AppContext() {
    }

    public static void init(Context appContext) {
        // The application context is kept rather than the argument, which avoids keeping an
        // activity alive.
        context = appContext.getApplicationContext();
    }

    public static Context getInstance() {
        return context;
    }
}
