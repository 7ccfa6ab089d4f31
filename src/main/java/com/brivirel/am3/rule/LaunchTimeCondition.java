/*
 * Matches on the whole seconds elapsed since the launch time kept by the controller's ad limiter;
 * LongRangeCondition does the range check.
 */
package com.brivirel.am3.rule;

import org.json.JSONObject;

public final class LaunchTimeCondition extends LongRangeCondition {

    public LaunchTimeCondition(final JSONObject json) {
        super(json, 1);
    }

    @Override
    protected final long resolveValue(final ConditionContext cc) {
        // Milliseconds since this launch are truncated to whole seconds, e.g. 2999 ms gives 2.
        return (System.currentTimeMillis() - cc.controller.adLimiter.getLaunchTime()) / 1000L;
    }
}
