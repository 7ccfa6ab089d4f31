/*
 * Worker runnable that gives each item a free workspace cell and writes it to the database, then
 * reports the additions to the UI. Screen ids come from the stored order; when no space is found,
 * one new screen is created and the search repeated. Folders are written along with their
 * contents. After the extended screen order is saved, a runnable passed to access$3300 binds the
 * added items if the callbacks captured on creation are still registered.
 */
package com.brivirel.launcher;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeMap;

final class LauncherModel$22 implements Runnable {
    final LauncherModel owner;
    final Context val$context;
    final ArrayList val$items;
    final LauncherModel.Callbacks val$callbacks;

    LauncherModel$22(LauncherModel model, Context context, ArrayList items, LauncherModel.Callbacks callbacks) {
        owner = model;
        this.val$context = context;
        this.val$items = items;
        this.val$callbacks = callbacks;
    }

    @Override
    public final void run() {
        final ArrayList added = new ArrayList<>();
        final ArrayList addedScreens = new ArrayList<>();
        ArrayList<Long> screens = new ArrayList<>();
        // TreeMap iterates ranks in ascending order, so screens lists the screen ids in workspace
        // order for findSpaceForItem to search.
        TreeMap orderedScreens = LauncherModel.loadWorkspaceScreens(this.val$context);
        for (Integer rank : (Set<Integer>) orderedScreens.keySet()) {
            screens.add(Long.valueOf(((Long) orderedScreens.get(rank)).longValue()));
        }

        synchronized (LauncherModel.dataLock) {
            for (ItemInfo item : (ArrayList<ItemInfo>) this.val$items) {
                String title = item.title.toString();
                if (!(item instanceof FolderInfo)) {
                    Intent intent = item.getIntent();
                    Log.i("Launcher.Model", "shortcutExists? " + title);
                    // A non-folder item already present with the same title, intent and user is
                    // skipped rather than placed twice; folders are always placed.
                    if (LauncherModel.shortcutExists(this.val$context, title, intent, item.user)) {
                        Log.i("Launcher.Model", "TRUE");
                        continue;
                    }
                }

                Pair coords = LauncherModel.findSpaceForItem(this.val$context, screens);
                if (coords == null) {
                    LauncherProvider provider = LauncherApp.getLauncherProvider();
                    // Since screens.size() is never negative, 1 - size is at most 1, so the loop
                    // count is exactly 1. With 0 or 4 screens alike, one new screen is appended to
                    // screens and recorded in addedScreens for the bind.
                    for (int count = Math.max(1, 1 - screens.size()); count > 0; count--) {
                        long screenId = provider.generateNewScreenId();
                        screens.add(Long.valueOf(screenId));
                        addedScreens.add(Long.valueOf(screenId));
                    }
                    coords = LauncherModel.findSpaceForItem(this.val$context, screens);
                }

                // A null result even after adding a screen throws and ends the run; items handled
                // before it have already been written.
                if (coords == null) {
                    throw new RuntimeException("Coordinates should not be null");
                }

                if (item instanceof AppInfo) {
                    item = ((AppInfo) item).toShortcutInfo();
                }

                // Top-level items go to container -100 on the found screen, at the cell that
                // coords.second holds as {cellX, cellY}.
                LauncherModel.addOrMoveItemInDb(this.val$context, item, -100L, ((Long) coords.first).longValue(),
                        ((int[]) coords.second)[0], ((int[]) coords.second)[1]);
                if (item instanceof FolderInfo) {
                    FolderInfo folder = (FolderInfo) item;
                    int index = 0;
                    for (ShortcutInfo shortcut : folder.contents) {
                        // Folder contents get container folder.id, screen 0, cellX equal to their
                        // position and cellY 0; for example, the third entry is written at (2, 0).
                        LauncherModel.addOrMoveItemInDb(this.val$context, shortcut, folder.id, 0L, index, 0);
                        index++;
                    }
                }

                added.add(item);
            }
        }

        this.owner.updateWorkspaceScreenOrder(this.val$context, screens);
        // The bind splits the added items by the screen of the last one added. For items on
        // screens 5, 5, 7, the item on 7 goes to onLastScreen and both items on 5 go to others.
        LauncherModel.access$3300(this.owner, new Runnable() {
            @Override
            public final void run() {
                LauncherModel.Callbacks current = owner.getCallbacks();
                if (val$callbacks == current && current != null) {
                    ArrayList<ItemInfo> onLastScreen = new ArrayList<>();
                    ArrayList<ItemInfo> others = new ArrayList<>();
                    if (!added.isEmpty()) {
                        long lastScreenId = ((ItemInfo) added.get(added.size() - 1)).screenId;
                        for (ItemInfo info : (ArrayList<ItemInfo>) added) {
                            if (info.screenId == lastScreenId) {
                                onLastScreen.add(info);
                                continue;
                            }
                            others.add(info);
                        }
                    }

                    val$callbacks.bindItemsAdded(addedScreens, others, onLastScreen, null);
                }
            }
        });
    }
}
