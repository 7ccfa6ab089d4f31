package com.brivirel.am3.rule;

import com.brivirel.am3.database.RecordTable;
import com.brivirel.am3.promo.Campaign;
import com.brivirel.am3.promo.CampaignStats;

import org.json.JSONObject;

/**
 * Condition that matches the delay since last show.
 */
public final class DelayCondition extends Condition {

    private double days;

    /**
     * Creates delay condition
     *
     * @param json campaign condition
     */
    public DelayCondition(JSONObject json) {
        super(3);
        days = json.optDouble("_6e4c8e27a36841b9f7d7a50b2af13232");
    }

    @Override
    public final boolean matches(Campaign campaign, ConditionContext context) {
        // Zero or negative days turns the delay off, so it always matches.
        if (days <= 0) {
            return true;
        }

        CampaignStats record = RecordTable.getRecord(context.getAppId(), campaign.id);
        if (record == null) { //first show, record not in the DB yet
            // No record for this campaign id means no previous show, so there is nothing to wait
            // for.
            return true;
        }

        long lastShown = record.lastShown;

        long todayMS = System.currentTimeMillis();
        // Fractional days allowed: 0.5 days is 43,200,000 ms.
        long delayMS = (long) (days * 24L * 60L * 60L * 1000L);

        // Must be strictly later than the last show plus the delay.
        if (todayMS > lastShown + delayMS) {
            return true;
        }
        return false;
    }
}
