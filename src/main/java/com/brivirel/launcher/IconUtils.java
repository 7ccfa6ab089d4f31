/*
 * Static icon helpers: one wraps a bitmap in a filtered drawable, and the other reads the rotation
 * flag from resources.
 */
package com.brivirel.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class IconUtils {

    private IconUtils() {
    }

    public static Drawable createIconDrawable(Bitmap icon) {
        // Uses the app-wide context, so LauncherApp.init must have run first; filtering smooths
        // the bitmap when it is drawn scaled.
        BitmapDrawable drawable = new BitmapDrawable(LauncherApp.sContext.getResources(), icon);
        drawable.setFilterBitmap(true);
        return drawable;
    }

    /** Rotation is allowed on tablets. */
    public static boolean isRotationAllowed(Context context) {
        // The value comes from a boolean resource, so it can differ with resource qualifiers such
        // as screen size.
        return context.getResources().getBoolean(R.bool.allow_rotation);
    }
}
