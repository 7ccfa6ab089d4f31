/*
 * Converts the app's version name to an int with VersionParser and converts each listed version
 * string the same way. The operators therefore compare the parsed numbers, not the text.
 */
package com.brivirel.am3.rule;

import com.brivirel.am3.util.AdIdInfo;
import com.brivirel.am3.util.VersionParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Condition that matches application versions in list.
 */
public final class TargetVersionsCondition extends StringListCondition {

    private int versionCode;

    /**
     * Creates target versions condition
     *
     * @param json campaign condition
     */
    public TargetVersionsCondition(JSONObject json) throws JSONException {
        super(json, 2);
    }

    @Override
    protected final void loadValue(ConditionContext context) {
        String versionName = AdIdInfo.InstanceHolder.getInstance().getVersionName();
        // Parsed again on every matches call, because loadValue runs before each comparison pass.
        versionCode = VersionParser.parseVersion(versionName);
    }

    @Override
    protected final int compareValue(String value) {
        int thatVersionCode = VersionParser.parseVersion(value);
        // Returns the difference of the parsed values: positive when the running version parses
        // higher, zero when the two are equal.
        return versionCode - thatVersionCode;
    }

}
