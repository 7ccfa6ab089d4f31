package com.brivirel.helpmore;

import android.content.Context;

/*
 * This class holds the library config and the application context.
 */
public final class HelpMoreState {
    /**
     * Must be set before any fragment, task or logger call, since all of them read config
     * directly.
     */
    public static HelpConfig config;
    public static Context context;

}
