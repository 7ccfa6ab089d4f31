/*
 * Compares the app's launch count or session count, taken from the controller's ad limiter, with
 * the condition's integer values through the inherited list matching. The JSON mode chooses which
 * counter is used.
 */
package com.brivirel.am3.rule;

import com.brivirel.am3.promo.Campaign;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Condition that matches session run.
 */
public final class SessionRunCondition extends IntListCondition {

    private int currentRun;
    private DateMode mode;

    /**
     * Creates session run condition
     *
     * @param json campaign condition
     */
    public SessionRunCondition(JSONObject json) throws JSONException {
        super(json);
        mode = DateMode.fromValue(json.optString("_2ad44a4b687ec42628ef236d57eb5989"));
    }

    @Override
    public final boolean matches(Campaign campaign, ConditionContext context) {
        // A null mode fails at once, before loadValue runs.
        return mode != null && super.matches(campaign, context);
    }

    @Override
    protected final void loadValue(ConditionContext context) {
        // Absolute uses the launch count, and every other non-null mode uses the session count.
        if (mode == DateMode.Absolute) {
            currentRun = context.controller.adLimiter.getLaunchCount();
        } else {
            currentRun = context.controller.adLimiter.getSessionCount();
        }
    }

    @Override
    protected final int compareValue(Integer value) {
        Integer thatRun = (Integer) value;
        // Returns the difference: a current run of 5 against a value of 3 gives 2, so greater-than
        // 3 passes.
        return currentRun - thatRun.intValue();
    }
}
