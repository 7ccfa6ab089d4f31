/*
 * Parses a JSON object into a FilterRule with a match mode and a list of values from one nested
 * object, two optional ranges, and ranges keyed by integer index. Each range is read by parseRange
 * as three ints. Filter itself only holds one rule as its mode and a list of further rules; none
 * of the shown methods fill those two fields.
 */
package com.brivirel.am3.promo;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Range filter with a match mode and values, first and second ranges,
 * and a map of ranges by index.
 */
public final class Filter {

    /**
     * Any field whose key is absent from the JSON stays 0.
     */
    public static final class Range {
        public int start;
        public int end;
        public int step;
    }

    public static final class FilterRule {
        /**
         * 0 for the "exactly" mode and 1 for "reversed"; any other match string keeps the default
         * 0, the same as "exactly".
         */
        public int exactMode;
        public List<String> values;
        public Filter.Range first;
        public Filter.Range second;
        public SparseArray<Filter.Range> byIndex;
    }

    public FilterRule mode;
    public List<FilterRule> ranges;

    public static FilterRule parse(final JSONObject json) {

        // No rule without its object; a rule without the nested filter object matches by ranges only.
        if (json == null) return null;
        final FilterRule c = new FilterRule();

        final JSONObject jsonFilter = json.optJSONObject("_778dea8c7d93846c6be00261000100c2");
        // Falling back to an empty object lets the reads below run without null checks; they then
        // give an empty match string and no values.
        final JSONObject matchFilter = jsonFilter != null ? jsonFilter : new JSONObject();
        final String match = matchFilter.optString("_8038afedb5daa222b23f6be0b6f00b95");
        if ("exactly".equals(match)) {
            c.exactMode = 0;
        } else if ("reversed".equals(match)) {
            c.exactMode = 1;
        }
        final JSONArray jsonMatch = matchFilter.optJSONArray("_f416acac40b00cabb678b28312cf4819");
        // An empty or absent array leaves values null rather than an empty list.
        if (jsonMatch != null && jsonMatch.length() > 0) {
            c.values = new ArrayList<String>(jsonMatch.length());
            for (int i = 0; i < jsonMatch.length(); i++) {
                c.values.add(jsonMatch.optString(i));
            }
        }

        final JSONObject jsonRange1 = json.optJSONObject("_7c4c31217c8fd271792fb0207da0cefd");
        if (jsonRange1 != null) {
            c.first = parseRange(jsonRange1);
        }
        final JSONObject jsonRange2 = json.optJSONObject("_f53503f86380d606e81d9212dfefb26d");
        if (jsonRange2 != null) {
            c.second = parseRange(jsonRange2);
        }
        final JSONObject jsonByIndex = json.optJSONObject("_fe3545795600742fe6b2783314664522");
        // As with values, an empty or absent object leaves byIndex null.
        if (jsonByIndex != null && jsonByIndex.length() > 0) {
            c.byIndex = new SparseArray<Range>(jsonByIndex.length());
            final Iterator<String> byIndexKeys = jsonByIndex.keys();
            while (byIndexKeys.hasNext()) {
                final String key = byIndexKeys.next();
                try {
                    // A key such as "3" stores its range at index 3, while a key such as "a"
                    // throws here and is skipped; entries whose value is not an object are skipped
                    // as well.
                    final int index = Integer.parseInt(key);
                    final JSONObject jsonRange = jsonByIndex.optJSONObject(key);
                    if (jsonRange != null) {
                        final Range cr = parseRange(jsonRange);
                        c.byIndex.put(index, cr);
                    }
                } catch (NumberFormatException nfe) {
                    // ignore
                }
            }
        }

        return c;
    }

    /**
     * optInt gives 0 for each of start, end and step when its key is missing or cannot be read as
     * a number.
     */
    private static Range parseRange(final JSONObject jsonRange) {
        final Range r = new Range();
        r.start = jsonRange.optInt("_71e2d26c3825d6b62af1165d381170fa");
        r.end = jsonRange.optInt("_d7141e70032654fbddad6894c5464775");
        r.step = jsonRange.optInt("_a5ded866586926c4e8a56cd1b56ea6d2");
        return r;
    }
}
