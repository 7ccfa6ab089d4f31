/*
 * Builds the first-start workspace from the model's app list. Apps of each recommended category go
 * into a folder when there are at least two, and a sort button is added unless settings hide it.
 * The com.android.vending app is pinned at the front at column 0 of the last grid row. The
 * remaining apps follow, and the list goes to bindWorkspaceItems.
 */
package com.brivirel.launcher;

import android.content.Context;

import com.brivirel.launcher.category.AppCategory;
import com.brivirel.launcher.settings.SettingsPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class LauncherModel$21 implements Runnable {
    final LauncherModel owner;
    final Context val$context;

    LauncherModel$21(LauncherModel model, Context context) {
        owner = model;
        this.val$context = context;
    }

    @Override
    public final void run() {
        List<AppInfo> apps = this.owner.getAppInfos();
        ArrayList<ItemInfo> items = new ArrayList<>();
        ArrayList group = new ArrayList<>();
        // group is reused for each category and cleared after it, and ignored apps of the category
        // are removed from apps entirely. A category with a single app gets no folder, so that app
        // stays in apps.
        for (AppCategory category : AppCategory.recommendedCategories) {
            Iterator<AppInfo> iterator = apps.iterator();
            while (iterator.hasNext()) {
                AppInfo app = iterator.next();
                if (app.category == category) {
                    if (LauncherModel.isIgnored(this.val$context, app.intent)) {
                        iterator.remove();
                        continue;
                    }
                    group.add(app);
                }
            }

            if (group.size() > 1) {
                FolderInfo folder = new FolderInfo();
                folder.title = category.name();
                for (AppInfo app : (ArrayList<AppInfo>) group) {
                    folder.add(app.toShortcutInfo());
                }
                items.add(folder);
                apps.removeAll(group);
            }

            group.clear();
        }

        SettingsPreferences settings = LauncherApp.getInstance().settings;
        // hideSortButton is a nullable flag that is loaded on first use, before it is read.
        if (settings.hideSortButton == null) {
            settings.loadHideSortButton();
        }

        if (!settings.hideSortButton) {
            items.add(AppInfoFactory.createSortButton(this.val$context));
        }

        Iterator<AppInfo> iterator = apps.iterator();
        while (iterator.hasNext()) {
            AppInfo app = iterator.next();
            // Only UNKNOWN-category apps are checked here. For example, with numRows 5 the
            // com.android.vending shortcut gets cellX 0 and cellY 4 and is inserted at index 0,
            // ahead of the folders and the sort button.
            if (app.category == AppCategory.UNKNOWN) {
                if ("com.android.vending".equals(app.intent.getComponent().getPackageName())) {
                    ShortcutInfo shortcut = app.toShortcutInfo();
                    shortcut.cellX = 0;
                    shortcut.cellY = (int) LauncherApp.getInstance().deviceProfile.grid.numRows - 1;
                    items.add(0, shortcut);
                    iterator.remove();
                    continue;
                }

                if (LauncherModel.isIgnored(this.val$context, app.intent)) {
                    iterator.remove();
                }
            }
        }

        // Whatever is left in apps, including single-app and non-recommended categories, is
        // appended as AppInfo entries after the folders.
        items.addAll(apps);
        if (!items.isEmpty()) {
            this.owner.bindWorkspaceItems(this.val$context, items);
        }
    }
}
