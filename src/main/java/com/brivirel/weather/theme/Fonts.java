/*
 * A process-wide singleton that holds the shared text styling: two typefaces created with the
 * class and one colour that any caller can overwrite.
 */
package com.brivirel.weather.theme;

import android.graphics.Color;
import android.graphics.Typeface;

/**
 * The typefaces and the colour that weather texts are drawn in. primaryColor is the theme colour that
 * APP_THEME_CHANGED sets; opaque white (-1) is the default theme.
 */
public final class Fonts {

    private static final Fonts instance = new Fonts();

    /**
     * Non-final, so every caller reads the one value last written here.
     */
    public int primaryColor = Color.WHITE;
    public final Typeface primaryTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
    public final Typeface secondaryTypeface = Typeface.create("sans-serif", Typeface.NORMAL);

    private Fonts() {
    }

    public static Fonts getInstance() {
        return instance;
    }
}
