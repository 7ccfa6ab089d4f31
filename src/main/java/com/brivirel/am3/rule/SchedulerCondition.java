/*
 * Matches a campaign only while the current Unix time in seconds lies inside a window read from
 * JSON. The window is fixed at construction and checked against the clock on every call.
 */
package com.brivirel.am3.rule;

import com.brivirel.am3.promo.Campaign;

import org.json.JSONObject;

public final class SchedulerCondition extends Condition {

    private long startTime;
    private long endTime;

    public SchedulerCondition(final JSONObject json) {
        super(1);

        // Both bounds are in seconds since the epoch; a missing start is 0, meaning no lower
        // bound.
        this.startTime = json.optLong("_7c4c31217c8fd271792fb0207da0cefd");
        this.endTime = json.optLong("_468ab91def30b21de820b03e8b94c1de", Long.MAX_VALUE);
        // An explicit end of 0 is treated as open-ended, like a missing end.
        if (this.endTime == 0) {
            this.endTime = Long.MAX_VALUE;
        }
    }

    @Override
    public final boolean matches(final Campaign p, final ConditionContext cc) {

        // Milliseconds are truncated to whole seconds so the clock uses the same unit as the
        // bounds, e.g. 5999 ms becomes 5.
        final long ts = System.currentTimeMillis() / 1000L;

        // Both bounds are inclusive, so a ts equal to startTime or endTime still matches.
        if (ts < startTime) {
            return false;
        }

        if (ts > endTime) {
            return false;
        }

        return true;
    }
}
