/*
 * Combines child conditions with logical OR. The constructor builds each child through
 * Condition.fromJson and drops unknown types, and matches returns true at the first child that
 * matches.
 */
package com.brivirel.am3.rule;

import com.brivirel.am3.promo.Campaign;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AnyCondition extends Condition {

    private List<Condition> rules;

    public AnyCondition(final JSONObject json) throws JSONException {
        super(5);

        // A missing array throws JSONException, and so does any entry that is not an object; one
        // bad entry fails the whole rule.
        final JSONArray jsonRules = json.getJSONArray("_180c0bd50cd753a776e01a94304823b9");
        this.rules = new LinkedList<Condition>();
        // List order is kept, so matches tests rules in JSON order and stops at the first hit.
        for (int i = 0; i < jsonRules.length(); i++) {
            // an unknown type is left out
            final Condition rule = Condition.fromJson(jsonRules.getJSONObject(i));
            // If every entry has an unknown type, the list stays empty and matches always returns
            // false.
            if (rule != null) this.rules.add(rule);
        }
    }

    // true if any rule matches; an empty list matches nothing, a missing list matches everything
    @Override
    public final boolean matches(final Campaign p, final ConditionContext cc) {

        if (rules != null) {
            for (final Condition r : rules) {
                // Children are evaluated lazily, so with results [false, true, x] the third child
                // is never called.
                if (r.matches(p, cc)) {
                    return true;
                }
            }
            return false;
        }

        return true;
    }
}
