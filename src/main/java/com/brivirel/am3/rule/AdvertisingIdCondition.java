/*
 * Restricts a campaign to devices whose current advertising id appears in a configured list, and
 * lets every device through when no list is configured. The constructor fills the list once from
 * JSON, and each matches call compares it with the id read from the shared AdIdInfo instance.
 */
package com.brivirel.am3.rule;

import java.util.LinkedList;
import java.util.List;

import com.brivirel.am3.promo.Campaign;
import com.brivirel.am3.util.AdIdInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Condition that matches the Advertising Id.
 * matches any if its not specified
 */
public final class AdvertisingIdCondition extends Condition {

    /**
     * Stays null when the JSON array is missing or empty, and matches takes null to mean no
     * restriction.
     */
    private List<String> advertisingIds;

    /**
     * Creates advertising id condition
     *
     * @param json campaign condition
     */
    public AdvertisingIdCondition(JSONObject json) {
        super(2);
        JSONArray array = json.optJSONArray("_f416acac40b00cabb678b28312cf4819");
        if (array != null && array.length() > 0) {
            advertisingIds = new LinkedList<String>();
            for (int i = 0; i < array.length(); i++) {
                advertisingIds.add(array.optString(i));
            }
        }
    }

    @Override
    public final boolean matches(Campaign campaign, ConditionContext context) {
        if (advertisingIds == null) {
            return true;
        }
        String adId = AdIdInfo.InstanceHolder.getInstance().getAdvertisingId();
        // A null id equals no entry, so when a list is set but no id is available the condition
        // fails.
        if (adId != null) {
            for (String testId : advertisingIds) {
                if (adId.equals(testId)) {
                    return true;
                }
            }
        }
        return false;
    }

}
