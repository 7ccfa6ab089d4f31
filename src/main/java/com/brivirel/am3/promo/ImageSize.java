/*
 * Turns one JSON object into an ImageSize. The opt* getters never throw on absent or mistyped
 * keys, so the catch is reached only when json itself is null.
 */
package com.brivirel.am3.promo;

import org.json.JSONObject;

/**
 * A picture of a graphic creative: its url, width and height, delay, and the screen size it is
 * made for.
 */
public final class ImageSize {

    public String name;
    public int width;
    public int height;
    private long delay;
    public int screenSize;

    public static ImageSize parse(final JSONObject json, final int screenSize) {
        // Missing fields default to an empty name and zero width, height and delay; the screen size comes
        // from the caller, not the JSON. A null json gives null.
        try {
            final ImageSize l = new ImageSize();
            l.name = json.optString("_0977fe9e2592ea2fa952774ee47695e1");
            // optInt also converts numeric strings and doubles, so "320" or 320.7 both give 320.
            l.width = json.optInt("_129dec13776a9a18292b4f8e2135f976");
            l.height = json.optInt("_b375a87abd1d457d18fc2acbcfae53d4");
            l.delay = json.optLong("_dbe7c2a384bbb1a3cb82743728a4cfc2");
            l.screenSize = screenSize;
            return l;
        } catch (Exception e) {
            // ignore
        }
        return null;
    }
}
