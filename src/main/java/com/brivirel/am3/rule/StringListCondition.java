/*
 * Fills the value list for string-based comparison conditions by copying a required JSON array
 * into values. Subclasses provide loadValue and compareValue.
 */
package com.brivirel.am3.rule;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract condition that compares regular strings.
 */
public abstract class StringListCondition extends ValueComparisonCondition<String> {

    /**
     * Creates string list condition
     *
     * @param json campaign condition
     */
    public StringListCondition(JSONObject json, int priority) throws JSONException {
        super(json, priority);

        List<String> stringValues = new LinkedList<String>();
        // getJSONArray throws when the array is missing, so construction fails instead of leaving
        // values null. An empty array gives an empty list, which never matches.
        JSONArray valArray = json.getJSONArray("_f416acac40b00cabb678b28312cf4819");
        for (int i = 0; i < valArray.length(); i++) {
            String value = valArray.getString(i);
            stringValues.add(value);
        }
        this.values = stringValues;
    }
}
