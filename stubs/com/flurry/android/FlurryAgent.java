// Stand-in for the Flurry analytics SDK, which no registry serves and whose server can't be had: events are
// logged and kept in memory in the order they were logged.
package com.flurry.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {

    private static final List<String> logged = Collections.synchronizedList(new ArrayList<String>());

    private FlurryAgent() {
    }

    /**
     * Returns nothing, where Flurry's logEvent returns a FlurryEventRecordStatus.
     */
    public static void logEvent(String eventName, Map<String, String> parameters) {
        String event = eventName + " " + parameters;
        Log.i("FlurryAgent", event);
        logged.add(event);
    }

    /** The events logged so far, as "name {parameters}". */
    public static List<String> getLoggedEvents() {
        return new ArrayList<>(logged);
    }
}
