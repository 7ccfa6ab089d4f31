package com.brivirel.ads.advertiser.base;

import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.Map;

/**
 * Logger of the Flurry events.
 *
 * @see FlurryAgent
 */
public final class FlurryEventLogger {

    /**
     * Logs the event to the Flurry.
     *
     * @param eventName Name of the event.
     * @param eventParams Mapping of the key-value parameters:
     *
     * <ul>
     *
     * <li>Key: name of the parameter
     * <li>Value: value of the parameter
     *
     * </ul>
     *
     */
    public static void logEvent(String eventName, Map<String, String> eventParams) {
        // eventParams must not be null when DEBUG is loggable, since toString is called on it.
        if (Log.isLoggable("Advertiser", Log.DEBUG)) {
            Log.d("Advertiser",
                    "Ready to log Flurry event " + eventName + " with params: " + eventParams.toString());
        }

        // Sent whether or not the debug line was logged.
        FlurryAgent.logEvent(eventName, eventParams);
    }
}
