/*
 * Carries the help library's settings, built through the nested Builder. The Builder's defaults
 * are the asset folder "help_more", debug off, empty mail subject and body, a white background and
 * ads on. build() copies each builder field into the config, so later builder changes do not reach
 * a built config, though the locale lists are shared references. Other code reads the built object
 * through HelpMoreState.config.
 */
package com.brivirel.helpmore;

import android.graphics.Color;

import com.brivirel.helpmore.net.JsBridge;

import java.util.List;

public final class HelpConfig {
    public final String assetFolder;
    public final String baseUrl;
    private final String fallbackUrl;
    public final String adConfigUrl;
    public final String mailSubject;
    public final String mailBody;
    public final boolean debugEnabled;
    public final int backgroundColor;
    /**
     * Left mutable, unlike the other settings, so the bridge or the ad switch can be replaced
     * after building.
     */
    public JsBridge jsBridge;
    public boolean adsEnabled;

    private List<String> supportedLocales;
    private List<String> blockedLocales;

    private HelpConfig(Builder builder) {
        debugEnabled = builder.debugEnabled;
        fallbackUrl = builder.fallbackUrl;
        adConfigUrl = builder.adConfigUrl;
        baseUrl = builder.baseUrl;
        assetFolder = builder.assetFolder;
        backgroundColor = builder.backgroundColor;
        mailSubject = builder.mailSubject;
        mailBody = builder.mailBody;
        jsBridge = builder.jsBridge;
        supportedLocales = builder.supportedLocales;
        adsEnabled = builder.adsEnabled;
        blockedLocales = builder.blockedLocales;
    }

    /**
     * Fields without public can be set only from classes in this package.
     */
    public final static class Builder {
        String fallbackUrl;
        public String baseUrl;
        String adConfigUrl;
        public String assetFolder = "help_more";
        public boolean debugEnabled = false;
        String mailSubject = "";
        public String mailBody = "";
        List<String> supportedLocales;
        List<String> blockedLocales;
        int backgroundColor = Color.WHITE;
        boolean adsEnabled = true;
        JsBridge jsBridge;

        public HelpConfig build() {
            return new HelpConfig(this);
        }
    }
}
