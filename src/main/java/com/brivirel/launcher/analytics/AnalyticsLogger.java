/*
 * Sends the web_search event through a Facebook AppEventsLogger that the caller supplies; the
 * class has only static members.
 */
package com.brivirel.launcher.analytics;

import com.facebook.appevents.AppEventsLogger;

public final class AnalyticsLogger {

    public static final String EVENT_WEB_SEARCH = "web_search";

    private AnalyticsLogger() {
    }

    public static void logWebSearch(AppEventsLogger logger) {
        logger.logEvent(EVENT_WEB_SEARCH);
    }
}
