package com.brivirel.am3.rule;

import com.brivirel.am3.database.RecordTable;
import com.brivirel.am3.promo.Campaign;
import com.brivirel.am3.promo.CampaignStats;
import com.brivirel.am3.util.AdIdInfo;

import org.json.JSONObject;

/**
 * Condition that matches number of impressions.
 */
public final class ImpressionsCondition extends Condition {

    /** Counting mode: absolute or for the current version */
    private DateMode unit;

    /** Number of ad impressions, if they're is more that this value no more impressions served */
    private int limit;

    /**
     * Creates impressions condition
     *
     * @param json campaign condition
     */
    public ImpressionsCondition(JSONObject json) {
        super(3);
        limit = json.optInt("_6e4c8e27a36841b9f7d7a50b2af13232");
        String mode = json.optString("_2ad44a4b687ec42628ef236d57eb5989");
        unit = DateMode.fromValue(mode);
    }

    @Override
    public final boolean matches(Campaign campaign, ConditionContext context) {
        // A null unit never matches.
        if (unit == null) {
            return false;
        }

        CampaignStats record = RecordTable.getRecord(context.getAppId(), campaign.id);
        int shownCount = 0;
        if (record == null) { //first show, record not in the DB yet
            // No record: passes only with a positive limit, so a limit of 0 blocks the campaign
            // from the start.
            return limit > 0;
        }

        // Absolute uses shownCount; other modes use versionShownCount only when
        // record.shownVersionCode equals the current version code.
        if (unit == DateMode.Absolute) {
            //absolute mode
            shownCount = record.shownCount;
        } else { //use relative
            int versionCode = AdIdInfo.InstanceHolder.getInstance().getVersionCode();
            if (versionCode == record.shownVersionCode) {
                shownCount = record.versionShownCount;
            } else {
                shownCount = 0;
            }
        }

        //comparing number of impressions with set limit
        if (shownCount < limit) {
            return true;
        }
        return false;
    }

}
