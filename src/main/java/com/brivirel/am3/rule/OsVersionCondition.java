/*
 * Compares the device's API level against a list of integers. loadValue copies
 * Build.VERSION.SDK_INT into a field, and compareValue returns the difference that the inherited
 * comparison uses.
 */
package com.brivirel.am3.rule;

import android.os.Build;

import com.brivirel.am3.util.AdIdInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class OsVersionCondition extends IntListCondition {

    private int sdkVersion;

    /**
     * A negative result means the device is older than the listed level, e.g. 26 against 29 gives
     * -3.
     */
    @Override
    protected final int compareValue(final Integer o1) {
        // The result is positive when the device API level is above the listed value, e.g. device
        // 30 against 28 gives 2.
        return sdkVersion - o1;
    }

    public OsVersionCondition(final JSONObject json) throws JSONException {
        super(json);
    }

    @Override
    protected final void loadValue(final ConditionContext cc) {
        AdIdInfo.InstanceHolder.getInstance();
    	// Until loadValue runs, sdkVersion is 0.
    	sdkVersion = Build.VERSION.SDK_INT;
    }
}
