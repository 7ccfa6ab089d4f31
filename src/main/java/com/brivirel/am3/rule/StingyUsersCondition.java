package com.brivirel.am3.rule;

import android.app.Application;

import com.brivirel.am3.core.SdkState;
import com.brivirel.am3.promo.Campaign;
import com.brivirel.am3.rule.param.ListParams;
import com.brivirel.am3.util.AdIdInfo;
import com.brivirel.am3.util.InstalledAppChecker;

import org.json.JSONObject;

/**
 * Matches users by whether too few packages from the remote stingyUsers list are installed,
 * filtered by the mode.
 */
public final class StingyUsersCondition extends Condition {

    private int stingyMode; //0 no stingy users, 1 stingy users only, 2 non stingy users only

    public StingyUsersCondition(JSONObject json) {
        super(5);
        // Any value other than the two known strings leaves stingyMode at 0, which never matches.
        String mode = json.optString("_3bba581cc51aa8c2207f0fef67212367");
        if ("stingy-only".equals(mode)) {
            stingyMode = 1;
        } else if ("non-stingy-only".equals(mode)) {
            stingyMode = 2;
        }
    }

    @Override
    public final boolean matches(Campaign campaign, ConditionContext context) {
        if (stingyMode == 0) {
            return false;
        }
        //load stingyUsers list from remote config
        ListParams stingyParams = (ListParams) context.controller.remoteConfig.lookup("stingyUsers");
        Application ctx = SdkState.getApplication();

        // The remote list and installed packages are checked on every matches call, not cached.
        boolean isStingy = InstalledAppChecker.isStingyUser(ctx, stingyParams, AdIdInfo.InstanceHolder.getInstance());

        // Mode 1 passes only stingy users, mode 2 only the others.
        return isStingy ? stingyMode == 1 : stingyMode == 2;
    }
}
