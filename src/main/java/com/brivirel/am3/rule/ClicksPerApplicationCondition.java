package com.brivirel.am3.rule;

import com.brivirel.am3.database.RecordTable;
import com.brivirel.am3.promo.Campaign;
import com.brivirel.am3.promo.CampaignStats;
import com.brivirel.am3.util.AdIdInfo;

import org.json.JSONObject;

/**
 * Condition that matches the number of clicks per application.
 */
public final class ClicksPerApplicationCondition extends Condition {

    private int threshold;
    private boolean useSdkDefault;
    private boolean useCurrentVersion;

    /**
     * Creates clicks per application condition
     *
     * @param json campaign condition
     */
    public ClicksPerApplicationCondition(JSONObject json) {
        super(4);
        threshold = json.optInt("_6e4c8e27a36841b9f7d7a50b2af13232");
        useSdkDefault = json.optBoolean("_3bba581cc51aa8c2207f0fef67212367");
        useCurrentVersion = json.optBoolean("_1a28eea02aaaebd201bbbb23b45934f7");
    }

    @Override
    public final boolean matches(Campaign campaign, ConditionContext context) {
        int clicks = 0;

        // Default mode sums counts over all records of this campaign type; version 0 is passed
        // unless limited to the current version.
        if (useSdkDefault) { //use default value
            int version = 0;
            if (useCurrentVersion) {
                version = AdIdInfo.InstanceHolder.getInstance().getVersionCode();
            }
            clicks = RecordTable.sumClicks(context.getAppId(), campaign.type, version);

            // A sum of -1 fails the condition outright instead of being used as a count.
            if (clicks == -1) {
                return false;
            }
        } else { //use this particular campaign value
            CampaignStats rec = RecordTable.getRecord(context.getAppId(), campaign.id);
            // No record counts as zero clicks, which passes any positive threshold.
            if (rec == null) { //first show, record not in the DB yet
                clicks = 0;
            } else if (useCurrentVersion) { //count by version
                // Counted only when rec.clickVersionCode equals the current version code;
                // otherwise clicks stays 0.
                if (AdIdInfo.InstanceHolder.getInstance().getVersionCode() == rec.clickVersionCode) {
                    clicks = rec.versionClickCount;
                }
            } else { //total number of clicks
                clicks = rec.clickCount;
            }
        }

        // Strictly below: 3 clicks against threshold 3 fails, and a threshold of 0 or less never
        // passes.
        if (clicks < threshold) {
            return true;
        }

        return false;
    }
}
