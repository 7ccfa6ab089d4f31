/*
 * Splits users by comparing the running app version code with the version code the ad limiter
 * recorded at install. "new" users still run that version, and "old" users run a higher one.
 */
package com.brivirel.am3.rule;

import com.brivirel.am3.promo.Campaign;
import com.brivirel.am3.util.AdIdInfo;

import org.json.JSONObject;

/**
 * Condition that matches the user segment by app version.
 */
public final class UserSegmentCondition extends Condition {

    private String segment;

    /**
     * Creates user segment condition
     *
     * @param json campaign condition
     */
    public UserSegmentCondition(JSONObject json) {
        super(1);
        segment = json.optString("_6e4c8e27a36841b9f7d7a50b2af13232");
    }

    @Override
    public final boolean matches(Campaign campaign, ConditionContext context) {
        int currentVersionCode = AdIdInfo.InstanceHolder.getInstance().getVersionCode();
        int meRunVersionCode = context.controller.adLimiter.getInstallVersionCode();

        boolean matches;
        if ("new".equals(segment)) {
            matches = currentVersionCode == meRunVersionCode;
        } else if ("old".equals(segment)) {
            // Example: installed at 12 and now at 14 gives old. A version code below the install
            // code matches neither segment.
            matches = currentVersionCode > meRunVersionCode;
        } else {
            // Any other segment string, or a missing one, never matches.
            matches = false;
        }
        return matches;
    }
}
