/*
 * Reads the platform's status-bar and navigation-bar heights once, in pixels, so views can pad
 * content drawn under them.
 */
package com.brivirel.launcher.insets;

import android.content.res.Resources;

/**
 * The heights of the system bars that the launcher's content is drawn under.
 */
public final class InsetsHolder {

    private final int top;
    private final int bottom;

    public InsetsHolder(Resources res) {
        top = systemDimen(res, "status_bar_height");
        bottom = systemDimen(res, "navigation_bar_height");
    }

    private static int systemDimen(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimen, and the height is then 0.
        return id != 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public int getTop() {
        return top;
    }

    public int getBottom() {
        return bottom;
    }
}
