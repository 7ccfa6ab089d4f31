/*
 * Each constant pairs a background with a foreground color, LIGHT putting dark grey on white and
 * DARK swapping the two.
 */
package com.brivirel.launcher.iconshape;

import android.graphics.Color;

public enum IconTheme {
    LIGHT(Color.rgb(255, 255, 255), Color.rgb(51, 51, 51)),
    DARK(Color.rgb(51, 51, 51), Color.rgb(255, 255, 255));

    public int backgroundColor;
    public int foregroundColor;

    IconTheme(int backgroundColor, int foregroundColor) {
        this.backgroundColor = backgroundColor;
        this.foregroundColor = foregroundColor;
    }
}
