/*
 * Decides whether the current occurrence of the context's action hits a target count. In exact
 * mode the count must equal a given number; otherwise every count-th occurrence from interval
 * onward matches. The stored count comes from ItemTable, keyed by action key and app id, and is
 * either the lifetime count or the count for the current version only. One is added for the event
 * being handled unless the context marks a first run.
 */
package com.brivirel.am3.rule;

import com.brivirel.am3.database.ItemTable;
import com.brivirel.am3.promo.ActionStats;
import com.brivirel.am3.promo.Campaign;
import com.brivirel.am3.util.AdIdInfo;

import org.json.JSONObject;

/**
 * Condition that matches event.
 */
public final class EventCondition extends Condition {

    private int count;
    private int interval;
    private DateMode unit;
    /**
     * Set to 0 for the exact mode and to 1 for any other mode string, including an absent one.
     */
    private int exactMode;

    /**
     * Creates event condition
     *
     * @param json campaign condition
     */
    public EventCondition(JSONObject json) {
        super(3);

        String mode = json.optString("_a1c56a1c4cb78d83e03d85b3c89b08cc");
        if ("exactly".equals(mode)) {
            exactMode = 0;
        } else {
            exactMode = 1;
        }
        count = json.optInt("_6e4c8e27a36841b9f7d7a50b2af13232");
        interval = json.optInt("_e77abe23a9f4c7d5b807b87281f4340d");
        // Any unit other than Absolute, including whatever fromValue returns for an unknown
        // string, takes the version-relative branch in matches.
        unit = DateMode.fromValue(json.optString("_2ad44a4b687ec42628ef236d57eb5989"));
    }

    @Override
    public final boolean matches(Campaign campaign, ConditionContext context) {

        ActionStats stats = ItemTable.getItem(context.action.key(), context.getAppId());
        int versionCode = 0;
        int eventCount = 0;
        if (stats != null) {
            // Absolute takes the lifetime count; other modes count only when
            // stats.versionCode equals the current version code.
            if (unit == DateMode.Absolute) {
                //absolute mode
                eventCount = stats.impressionCount;
            } else {//use relative
                versionCode = AdIdInfo.InstanceHolder.getInstance().getVersionCode();
                if (versionCode == stats.versionCode) {
                    eventCount = stats.versionImpressionCount;
                } else {
                    eventCount = 0;
                }
            }
        }

        // On a first run the stored count is used as it is; otherwise the event being processed
        // now is counted too.
        if (!context.firstRun) {
            //include the current event
            eventCount += 1;
        }

        // optInt gives 0 for a missing count, and that matches only when the adjusted count is 0,
        // such as a first run with no stats.
        if (exactMode == 0) {
            if (eventCount == this.count) {
                return true;
            }
        } else {
            if (count != 0) {
                // Example: interval 3 and count 2 match at 3, 5, 7 and so on. The count check
                // keeps the modulo from dividing by zero, so a count of 0 never matches.
                if (eventCount >= interval && ((eventCount - interval) % count) == 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
