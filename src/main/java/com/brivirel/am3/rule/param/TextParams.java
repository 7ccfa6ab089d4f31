/*
 * Rule parameters holding a text and an enabled flag; missing keys give an empty string and false.
 */
package com.brivirel.am3.rule.param;

import org.json.JSONObject;

public final class TextParams extends RuleParams {
    public String text;
    public boolean enabled;

    public TextParams(final JSONObject json) {
        text = json.optString("_a4fea73c3bf1e267ebe8cbbba0944582");
        enabled = json.optBoolean("_1ddfcace422e50774c59a3cabba3947a");
    }
}
