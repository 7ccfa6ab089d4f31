package com.brivirel.am3.rule;

import com.brivirel.am3.util.AdIdInfo;
import com.brivirel.am3.util.VersionParser;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppVersionRule extends StringListCondition {

    private int appVersion;

    @Override
    protected final int compareValue(final String o1) {
        // Both sides go through VersionParser, so listed versions must use the same format as the
        // app version.
        final int v1 = VersionParser.parseVersion(o1);
        return appVersion - v1;
    }

    public AppVersionRule(final JSONObject json) throws JSONException {
        super(json, 2);
    }

    @Override
    protected final void loadValue(final ConditionContext cc) {
        AdIdInfo.InstanceHolder.getInstance();
        final String version = "1.1.14";
        // Until loadValue runs, appVersion is 0 and distance compares against 0.
        appVersion = VersionParser.parseVersion(version);
    }
}
