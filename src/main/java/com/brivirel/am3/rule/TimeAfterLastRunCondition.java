/*
 * Measures whole seconds since the previous launch recorded by the ad limiter and compares them
 * with the listed second counts through the inherited list matching. matches first rejects the
 * case where no previous launch time exists and only then delegates; loadValue computes the
 * elapsed time.
 */
package com.brivirel.am3.rule;

import com.brivirel.am3.promo.Campaign;
import com.brivirel.am3.util.LongComparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Condition that matches time after last run.
 */
public final class TimeAfterLastRunCondition extends LongListCondition {

    private long elapsedSeconds;

    /**
     * Creates time after last run condition
     *
     * @param json campaign condition
     */
    public TimeAfterLastRunCondition(JSONObject json) throws JSONException {
        super(json);
    }

    @Override
    public final boolean matches(Campaign campaign, ConditionContext context) {
        long lastRunTime = context.controller.adLimiter.getPreviousLaunchTime();
        // A time of zero means no previous launch, so the condition fails without comparing.
        if (lastRunTime == 0) {
            return false;
        }
        return super.matches(campaign, context);
    }

    @Override
    protected final void loadValue(ConditionContext context) {
        //time after last run
        long lastRunTime = context.controller.adLimiter.getPreviousLaunchTime();
        if (lastRunTime > 0) {
            long ms = System.currentTimeMillis() - lastRunTime;
            // Integer division truncates: 125,999 ms gives 125 seconds.
            elapsedSeconds = ms / 1000L;
        }
    }

    @Override
    protected final int compareValue(Long value) {
        Long seconds = (Long) value;
        // Uses LongComparator instead of subtraction, because the difference of two longs may not
        // fit in the int return value.
        return LongComparator.compareLongs(elapsedSeconds, seconds);
    }

}
