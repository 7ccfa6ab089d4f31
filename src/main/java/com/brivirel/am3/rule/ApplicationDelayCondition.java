/*
 * Requires that a configured number of days has passed since the latest time RecordTable holds for
 * this app and campaign title. A day count of zero or less turns the check off.
 */
package com.brivirel.am3.rule;

import com.brivirel.am3.database.RecordTable;
import com.brivirel.am3.promo.Campaign;

import org.json.JSONObject;

/**
 * Condition that matches the delay since the last(any) ad.
 */
public final class ApplicationDelayCondition extends Condition {

    private double days;

    /**
     * Creates delay condition
     *
     * @param json campaign condition
     */
    public ApplicationDelayCondition(JSONObject json) {
        super(4);
        days = json.optDouble("_6e4c8e27a36841b9f7d7a50b2af13232");
    }

    @Override
    public final boolean matches(Campaign campaign, ConditionContext context) {
        if (days <= 0) {
            return true;
        }

        long lastShown = RecordTable.getMaxTime(context.getAppId(), campaign.title);

        //never shown
        if (lastShown < 0) {
            // A negative time from getMaxTime is read as never shown and fails the condition.
            return false;
        }

        long todayMS = System.currentTimeMillis();
        // Fractional days work: 1.5 days gives 1.5 × 86,400,000 = 129,600,000 ms, and the cast
        // truncates any remainder.
        long delayMS = (long) (days * 24L * 60L * 60L * 1000L);

        if (todayMS > lastShown + delayMS) {
            return true;
        }
        return false;
    }
}
