/*
 * Negates one inner condition parsed from JSON. When fromJson gives no inner condition, the rule
 * matches every campaign.
 */
package com.brivirel.am3.rule;

import com.brivirel.am3.promo.Campaign;

import org.json.JSONException;
import org.json.JSONObject;

public final class NotCondition extends Condition {

    /**
     * This is null only when fromJson returned null for the inner JSON object.
     */
    private Condition inner;

    @Override
    public final boolean matches(final Campaign p, final ConditionContext cc) {
        // an unknown inner type sets no condition
        return inner == null || !inner.matches(p, cc);
    }

    public NotCondition(final JSONObject json) throws JSONException {
        super(5);
        // A missing or non-object value throws JSONException before the inner condition is parsed.
        this.inner = fromJson(json.getJSONObject("_371cd917a56275c7a2ea2e0871af5a84"));
    }
}
