package com.brivirel.am3.core;

import android.support.v7.appcompat.R;

/**
 * SDK's general configuration.
 */
public final class AmSettings {
    /**
     * Defaults to 4 unless changed through the builder.
     */
    public int retryCount = 4;

    /** AppCompat alert dialog theme */
    public int themeResId = R.style.Theme_AppCompat_Light_Dialog_Alert;

    /**
     * Template with two %s placeholders, filled in order.
     */
    public String uploadUrl = "https://io.service.example/uploads/messages/live/%s/crypted/%s.data";
    public String frontendUrl = "https://io.service.example/frontend";

    /** Times the stored item lookups of a show request (with debug on) */
    public boolean profiling;

    /** Indicates whether the SDK is enabled */
    public boolean enabled;

    public static final class Builder {
        public AmSettings settings = new AmSettings();
    }
}
