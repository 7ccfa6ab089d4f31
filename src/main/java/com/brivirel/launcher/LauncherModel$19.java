/*
 * Worker runnable that, under dataLock, scans the app store for apps still lacking a category and
 * for apps whose LauncherModel.access$3200 lookup by component and user comes back empty. It then
 * runs category detection on the first group outside the lock and hands off. On first start it
 * passes work to LauncherModel$21; otherwise it calls bindWorkspaceItems with the second group.
 */
package com.brivirel.launcher;

import android.content.Context;

import com.brivirel.launcher.category.CategoryDetector;

import java.util.ArrayList;

final class LauncherModel$19 implements Runnable {
    final LauncherModel owner;
    final Context val$context;

    LauncherModel$19(LauncherModel model, Context context) {
        owner = model;
        this.val$context = context;
    }

    @Override
    public final void run() {
        ArrayList<ItemInfo> missingApps = new ArrayList<>();
        ArrayList<AppInfo> uncategorized = new ArrayList<>();
        synchronized (LauncherModel.dataLock) {
            for (AppInfo app : this.owner.appStore.data) {
                if (!app.isCategorized()) {
                    uncategorized.add(app);
                }

                if (LauncherModel.access$3200(this.owner, app.componentName, app.user).isEmpty()) {
                    missingApps.add(app);
                }
            }
        }

        if (!uncategorized.isEmpty()) {
            // Detection failures are swallowed so the hand-off below still happens, with those
            // apps left uncategorized.
            try {
                CategoryDetector.detectCategories(uncategorized);
            } catch (Exception ignored) {
            }
        }

        // The missing-apps list is used only when this is not the first start.
        if (LauncherApp.getInstance().settings.isFirstStart()) {
            LauncherModel.postToWorker(new LauncherModel$21(this.owner, this.val$context));
        } else {
            this.owner.bindWorkspaceItems(this.val$context, missingApps);
        }

        return;
    }
}
