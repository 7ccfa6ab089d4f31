/*
 * Reads the icon size, padding, text size and column count once from resources, so the values
 * follow the device's resource qualifiers; dimensions are rounded to whole pixels.
 */
package com.brivirel.launcher;

import android.content.Context;
import android.content.res.Resources;

/**
 * Icon and grid sizes for this device.
 */
public final class DeviceProfile {

    public final int iconSizePx;
    public final int iconDrawablePaddingPx;
    public final int iconTextSizePx;
    public final int numColumns;

    public DeviceProfile(Context context) {
        Resources res = context.getResources();
        iconSizePx = res.getDimensionPixelSize(R.dimen.app_icon_size);
        iconDrawablePaddingPx = res.getDimensionPixelSize(R.dimen.app_icon_drawable_padding);
        iconTextSizePx = res.getDimensionPixelSize(R.dimen.app_icon_text_size);
        numColumns = res.getInteger(R.integer.grid_columns);
    }
}
