/*
 * Builds a named target with optional action options from JSON; any exception during parsing,
 * including a null object, gives null instead of a partial target.
 */
package com.brivirel.am3.promo;

import com.brivirel.am3.message.action.Action;

import org.json.JSONObject;

public final class PromoTarget {

    public String name;
    public Action options;

    public static PromoTarget parse(final JSONObject json) {
        try {
            final PromoTarget target = new PromoTarget();
            // A missing name becomes an empty string; options stay null without the nested object.
            target.name = json.optString("_965a992a35ca6e409f4094562bc61fb6");
            final JSONObject jsonOptions = json.optJSONObject("_a1aae2f8e8770560d1937e25fb14624a");
            if (jsonOptions != null) {
                target.options = Action.parse(jsonOptions);
            }
            return target;
        } catch (Exception e) {
            // ignore
        }
        return null;
    }
}
