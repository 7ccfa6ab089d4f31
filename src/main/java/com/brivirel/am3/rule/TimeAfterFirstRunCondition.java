package com.brivirel.am3.rule;

import com.brivirel.am3.util.LongComparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Condition that matches time after first run.
 */
public final class TimeAfterFirstRunCondition extends LongListCondition {

    private long elapsedSeconds;

    /**
     * Creates time after first run condition
     *
     * @param json campaign condition
     */
    public TimeAfterFirstRunCondition(JSONObject json) throws JSONException {
        super(json);
    }

    @Override
    protected final void loadValue(ConditionContext context) {
        long ms = System.currentTimeMillis() - context.controller.adLimiter.getFirstSeenTime();
        // Whole seconds, truncated: 2,500 ms counts as 2, so list values are read as seconds.
        elapsedSeconds = ms / 1000L;
    }

    @Override
    protected final int compareValue(Long value) {
        Long seconds = (Long) value;
        return LongComparator.compareLongs(elapsedSeconds, seconds);
    }

}
