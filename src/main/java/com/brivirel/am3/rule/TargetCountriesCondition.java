/*
 * Matches the country code from the controller's remote config against the listed codes, ignoring
 * case; an entry of "WW" matches any country.
 */
package com.brivirel.am3.rule;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Condition that matches countries.
 */
public final class TargetCountriesCondition extends StringListCondition {

    private String country;

    /**
     * Creates target countries condition
     *
     * @param json campaign condition
     */
    public TargetCountriesCondition(JSONObject json) throws JSONException {
        super(json, 1);
    }

    @Override
    protected final void loadValue(ConditionContext context) {
        this.country = context.controller.remoteConfig.countryCode;
    }

    @Override
    protected final int compareValue(String value) {
        String thatValue = (String) value;
        // Checked before the null test, so a WW entry matches even when no country code is known.
        if (thatValue.equalsIgnoreCase("WW")) {
            return 0;
        }

        // An unknown country is treated as different from every listed code except WW.
        if (country == null) {
            return 1;
        }

        if (country.equalsIgnoreCase(thatValue)) {
            return 0;
        }

        return 1;
    }

}
