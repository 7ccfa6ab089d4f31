package com.brivirel.am3.rule;

import com.brivirel.am3.util.AdIdInfo;

import org.json.JSONObject;

/**
 * Condition that matches the install time.
 */
public final class InstallDateCondition extends LongRangeCondition {

    /**
     * Creates install date condition
     *
     * @param json campaign condition
     */
    public InstallDateCondition(JSONObject json) {
        super(json, 2);
    }

    @Override
    protected final long resolveValue(ConditionContext context) {
        AdIdInfo info = AdIdInfo.InstanceHolder.getInstance();
        // Package info is loaded before packageInfo is read.
        info.loadPackageInfo();
        // Milliseconds to whole seconds, so range bounds are in seconds: 12,345 ms gives 12.
        return info.packageInfo.firstInstallTime / 1000L;
    }
}
