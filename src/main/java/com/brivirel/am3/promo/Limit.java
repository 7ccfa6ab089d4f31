package com.brivirel.am3.promo;

import org.json.JSONObject;

/**
 * Limit info: name, min/max counters, delay and priority.
 */
public final class Limit {

    public String name;
    public int min;
    public int max;
    private long delay;
    public int priority;

    public static Limit parse(final JSONObject json, final int priority) {
        // Missing fields default to an empty name and zero min, max and delay; priority comes from
        // the caller, not the JSON. A null json gives null.
        try {
            final Limit l = new Limit();
            l.name = json.optString("_0977fe9e2592ea2fa952774ee47695e1");
            l.min = json.optInt("_129dec13776a9a18292b4f8e2135f976");
            l.max = json.optInt("_b375a87abd1d457d18fc2acbcfae53d4");
            l.delay = json.optLong("_dbe7c2a384bbb1a3cb82743728a4cfc2");
            l.priority = priority;
            return l;
        } catch (Exception e) {
            // ignore
        }
        return null;
    }
}
