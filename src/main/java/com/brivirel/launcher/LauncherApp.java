/*
 * A process-wide singleton that holds settings, the device profile and the icon renderer. init
 * must be called before getInstance returns anything other than null. The renderer's shape follows
 * the theme-icons setting, and reload can replace the renderer after that setting changes.
 */
package com.brivirel.launcher;

import android.content.Context;

import com.brivirel.launcher.iconshape.IconRenderer;
import com.brivirel.launcher.iconshape.RoundedIconRenderer;
import com.brivirel.launcher.iconshape.SquareIconRenderer;
import com.brivirel.launcher.settings.SettingsPreferences;

/**
 * The launcher's app-wide singleton, made at app start.
 */
public final class LauncherApp {

    public static Context sContext;
    private static LauncherApp instance;

    public final SettingsPreferences settings;
    public final DeviceProfileHolder profileHolder;
    public IconRenderer iconRenderer;

    private LauncherApp(Context context) {
        settings = new SettingsPreferences(context);
        profileHolder = new DeviceProfileHolder(new DeviceProfile(context));
        // Must come after profileHolder is assigned, because createIconRenderer reads the icon
        // size from it.
        iconRenderer = createIconRenderer(context);
    }

    private IconRenderer createIconRenderer(Context context) {
        int size = profileHolder.deviceProfile.iconSizePx;
        // Themed icons get the rounded renderer and all others get the square one; both draw at
        // the profile's icon size in pixels.
        return settings.isThemeIcons() ? new RoundedIconRenderer(context, size) : new SquareIconRenderer(context, size);
    }

    /**
     * The theme icons changed: with clearIcons, icons are rendered anew from here on.
     */
    public void reload(boolean clearIcons) {
        if (clearIcons)
            iconRenderer = createIconRenderer(sContext);
    }

    static void init(Context context) {
        // The application context is stored so the static field does not keep an activity alive.
        sContext = context.getApplicationContext();
        instance = new LauncherApp(sContext);
    }

    public static LauncherApp getInstance() {
        return instance;
    }
}
