/*
 * Base for rules that compare against a list of long values. Entries are read with getLong, so
 * numbers beyond the int range are kept exactly, and the list is stored in the inherited values
 * field.
 */
package com.brivirel.am3.rule;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class LongListCondition extends ValueComparisonCondition<Long> {

    public LongListCondition(final JSONObject json) throws JSONException {
        super(json, 1);

        final List<Long> valueList = new LinkedList<Long>();
        // A missing array or a non-numeric entry throws JSONException, so the rule cannot be built
        // with a partial list.
        final JSONArray jsonValues = json.getJSONArray("_f416acac40b00cabb678b28312cf4819");
        for (int i = 0; i < jsonValues.length(); i++) {
            valueList.add(jsonValues.getLong(i));
        }
        // values is set only after every entry has been read.
        values = valueList;
    }
}
