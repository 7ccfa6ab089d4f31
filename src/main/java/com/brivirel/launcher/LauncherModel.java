/*
 * Queries the PackageManager for every launcher activity and turns each one into an AppInfo with
 * title, launch intent, rendered icon and last launch time. Launch times live in a private
 * SharedPreferences file keyed by the flattened component name. recordLaunch writes to that file,
 * and the next getAllApps reads it back.
 */
package com.brivirel.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.brivirel.launcher.iconshape.PackageIconOverrides;

import java.util.ArrayList;
import java.util.List;

/**
 * The installed apps that the launcher lists, and when the launcher last started each.
 */
public final class LauncherModel {

    private final Context context;
    private final SharedPreferences launchTimes;
    /**
     * Maps package names to the launcher's own icon resources for themed icons.
     */
    private final PackageIconOverrides iconOverrides = new PackageIconOverrides();

    public LauncherModel(Context context) {
        this.context = context;
        launchTimes = context.getSharedPreferences("launch_times", Context.MODE_PRIVATE);
    }

    /** A new list of the launchable activities that the PackageManager lists. */
    public List<AppInfo> getAllApps() {
        PackageManager pm = context.getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<AppInfo> apps = new ArrayList<>();
        // Themed icons: a listed package shows the launcher's own drawable for it.
        boolean themed = LauncherApp.getInstance().settings.isThemeIcons();
        for (ResolveInfo info : pm.queryIntentActivities(main, 0)) {
            ActivityInfo activity = info.activityInfo;
            AppInfo app = new AppInfo();
            app.componentName = new ComponentName(activity.packageName, activity.name);
            app.title = info.loadLabel(pm);
            app.contentDescription = app.title;
            // NEW_TASK and RESET_TASK_IF_NEEDED start the app in its own task, as a launcher
            // launch usually does.
            app.intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setComponent(app.componentName)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // When an override exists, the drawable comes from the launcher's resources and the
            // app's own icon is not loaded.
            Drawable icon = themed && iconOverrides.hasIconOverride(app.componentName)
                    ? context.getResources().getDrawable(iconOverrides.iconResByPackage.get(activity.packageName))
                    : info.loadIcon(pm);
            // With a null icon, iconBitmap stays unset; otherwise the current app-wide renderer
            // shapes the icon.
            if (icon != null) app.iconBitmap = LauncherApp.getInstance().iconRenderer.render(icon);
            // Defaults to 0 for an app never launched from here, which puts it behind every
            // recorded launch in recentComparator.
            app.lastUsed = launchTimes.getLong(app.componentName.flattenToString(), 0);
            apps.add(app);
        }
        return apps;
    }

    public void recordLaunch(ComponentName component, long time) {
        // apply writes asynchronously, so the method returns before the value reaches disk.
        launchTimes.edit().putLong(component.flattenToString(), time).apply();
    }
}
