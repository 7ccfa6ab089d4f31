/*
 * Evaluates a campaign rule against the packages installed on the device. The constructor reads an
 * operator and a package list from JSON, and matches asks the PackageManager about each package,
 * stopping at the first one it finds. Any operator other than IN, including a missing one, gives
 * the negated result.
 */
package com.brivirel.am3.rule;

import android.content.pm.PackageManager;

import com.brivirel.am3.core.SdkState;
import com.brivirel.am3.promo.Campaign;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Condition on the advertised applications: matches when none of the listed packages is installed,
 * or, with the "in" operator, when any of them is.
 */
public final class AdvertisementApplicationCondition extends Condition {

    private final Comparison operator;
    private final List<String> packages = new LinkedList<String>();

    public AdvertisementApplicationCondition(JSONObject json) throws JSONException {
        super(5);
        operator = Comparison.fromSymbol(json.optString("_773419e7e1142599f1f098c6c11ccfc1", null));
        JSONArray array = json.optJSONArray("_f416acac40b00cabb678b28312cf4819");
        // A missing list leaves packages empty, so matches sees nothing installed: the result is
        // true for the default operator and false for IN.
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                packages.add(array.getString(i));
            }
        }
    }

    @Override
    public final boolean matches(Campaign campaign, ConditionContext context) {
        PackageManager packageManager = SdkState.getApplication().getPackageManager();
        boolean anyInstalled = false;
        for (String packageName : packages) {
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // and that is how absence is detected.
                packageManager.getPackageInfo(packageName, 0);
                anyInstalled = true;
                break;
            } catch (PackageManager.NameNotFoundException ignore) {
                // not installed
            }
        }
        return operator == Comparison.IN ? anyInstalled : !anyInstalled;
    }
}
