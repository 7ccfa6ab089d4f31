/*
 * Compares this library's own version against a list of version strings. loadValue parses a fixed
 * string with VersionParser, and compareValue parses each listed string and returns the
 * difference.
 */
package com.brivirel.am3.rule;

import com.brivirel.am3.util.AdIdInfo;
import com.brivirel.am3.util.VersionParser;

import org.json.JSONException;
import org.json.JSONObject;

public final class SdkVersionCondition extends StringListCondition {

    private int sdkVersion;

    @Override
    protected final int compareValue(final String o1) {
        // Both sides go through VersionParser, so listed versions must use the same format as the
        // SDK version.
        final int v1 = VersionParser.parseVersion(o1);
        // The result is positive when the library is newer than the listed version and zero when
        // they are equal.
        return sdkVersion - v1;
    }

    public SdkVersionCondition(final JSONObject json) throws JSONException {
        super(json, 2);
    }

    @Override
    protected final void loadValue(final ConditionContext cc) {
        AdIdInfo.InstanceHolder.getInstance();
        final String version = "1.1.14";
        // Until loadValue runs, sdkVersion is 0 and distance compares against 0.
        sdkVersion = VersionParser.parseVersion(version);
    }
}
