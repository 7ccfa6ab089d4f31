// Stand-in for the Adjust SDK (attribution and event tracking), which no registry serves and whose server can't
// be had. It has no attribution, so no Adjust device id; tracked events are logged and kept in memory in the
// order they were tracked.
package com.adjust.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Adjust {

    private static final List<AdjustEvent> tracked = Collections.synchronizedList(new ArrayList<AdjustEvent>());

    private Adjust() {
    }

    /** The Adjust device id: none without the attribution server. */
    public static String getAdid() {
        // Always null here, while the Adjust SDK gives the id once attribution has one.
        return null;
    }

    /**
     * Records any event, even one with an invalid token, which the Adjust SDK rejects.
     */
    public static void trackEvent(AdjustEvent event) {
        Log.i("Adjust", "event " + event.eventToken + " " + event.callbackParameters);
        tracked.add(event);
    }

    /** The events tracked so far. */
    public static List<AdjustEvent> getTrackedEvents() {
        return new ArrayList<>(tracked);
    }
}
