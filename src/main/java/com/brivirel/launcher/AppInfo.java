/*
 * Plain data for one launcher entry: the component to start, its icon bitmap and its last-use
 * time, on top of the ItemInfo fields.
 */
package com.brivirel.launcher;

import android.content.ComponentName;
import android.graphics.Bitmap;

/**
 * A launchable activity of an installed app.
 */
public class AppInfo extends ItemInfo {

    public ComponentName componentName;
    public Bitmap iconBitmap;
    /** When the launcher last started it (0: never). */
    public long lastUsed;
}
