/*
 * Compares a string kept in the app-scoped shared preferences, under a key named in the JSON, with
 * the condition's value list. The operator handling comes from ValueComparisonCondition, and
 * loadValue reads the preference again before each comparison pass.
 */
package com.brivirel.am3.rule;

import android.content.SharedPreferences;

import com.brivirel.am3.promo.Campaign;
import com.brivirel.am3.util.NamedPrefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Condition that matches a stored server value against the list.
 */
public final class ServerDataCondition extends StringListCondition {

    private String key;
    private String storedValue;

    /**
     * Creates server data condition
     *
     * @param json campaign condition
     */
    public ServerDataCondition(JSONObject json) throws JSONException {
        super(json, 2);
        key = json.optString("_f5c58832b596454074cd654d0a1a79a9");
    }

    @Override
    public final boolean matches(Campaign campaign, ConditionContext context) {
        return key != null && super.matches(campaign, context);
    }

    @Override
    protected final void loadValue(ConditionContext context) {
        SharedPreferences prefs = NamedPrefs.forScope(context.getAppId()).getPrefs();
        // A missing preference leaves storedValue null, and compareValue then returns -1. As a
        // result, in fails, not-in passes, and less and less-or-equal pass.
        storedValue = prefs.getString(key, null);
    }

    @Override
    protected final int compareValue(String value) {
        String thatValue = (String) value;
        // String.compareTo is lexicographic, so "10" sorts before "9".
        return storedValue == null ? -1 : storedValue.compareTo(thatValue);
    }

}
