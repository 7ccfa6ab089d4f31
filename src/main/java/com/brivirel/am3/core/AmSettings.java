package com.brivirel.am3.core;

import android.support.v7.appcompat.R;
import android.util.Log;

/**
 * SDK's general configuration.
 */
public final class AmSettings {
    /** Log level, Log.INFO unless changed through the builder */
    public int logLevel = Log.INFO;

    /** AppCompat alert dialog theme */
    public int themeResId = R.style.Theme_AppCompat_Light_Dialog_Alert;

    /**
     * Template with two %s placeholders, filled in order.
     */
    public String uploadUrl = "https://io.service.example/uploads/messages/live/%s/crypted/%s.data";
    public String frontendUrl = "https://io.service.example/frontend";

    /** Times the stored item lookups of a show request (with debug on) */
    public boolean profiling;

    /** Turns the SDK's debug mode on */
    public boolean debug;

    public static final class Builder {
        public AmSettings settings = new AmSettings();
    }
}
