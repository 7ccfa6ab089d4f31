/*
 * Worker-side sort pass that groups workspace shortcuts into category folders and then
 * deduplicates the workspace. It snapshots candidate shortcuts under dataLock and runs category
 * detection for those lacking a category. It merges each category's shortcuts into an existing
 * folder of that category and builds new folders for recommended categories with two or more
 * leftovers. It queues sort-button and duplicate shortcuts for a database update. Each posted UI
 * step applies only if the callbacks captured at the start are still registered. The last step
 * schedules LauncherModel$22 or finishes binding.
 */
package com.brivirel.launcher;

import android.content.Context;
import android.util.Log;

import com.brivirel.launcher.category.AppCategory;
import com.brivirel.launcher.category.CategoryDetector;
import com.brivirel.launcher.event.SortAppsEvent;
import com.brivirel.launcher.network.NoConnectionException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Semaphore;

final class LauncherModel$20 implements Runnable {
    final LauncherModel owner;
    final Context val$context;

    LauncherModel$20(LauncherModel model, Context context) {
        owner = model;
        this.val$context = context;
    }

    @Override
    public final void run() {
        // Captured once so every posted runnable can compare it with the callbacks that are
        // current at that later moment.
        final LauncherModel.Callbacks callbacks = this.owner.getCallbacks();
        // Both maps key an AppInfo to the workspace shortcut that launches it; a second shortcut
        // for the same app replaces the first, so each app is sorted once.
        HashMap categorized = new HashMap<>();
        HashMap uncategorized = new HashMap<>();
        synchronized (LauncherModel.dataLock) {
            for (ItemInfo item : LauncherModel.workspaceItems) {
                // Shortcuts in container -101 and those carrying flag 512 or 16 are left out of
                // sorting. So are shortcuts whose intent finds no app in the store.
                if (item instanceof ShortcutInfo && item.container != -101L) {
                    ShortcutInfo shortcut = (ShortcutInfo) item;
                    if (!shortcut.hasFlag(512) && !shortcut.hasFlag(16)) {
                        AppInfo app = this.owner.appStore.findApplication(shortcut.intent);
                        if (app != null) {
                            if (app.isCategorized()) {
                                categorized.put(app, shortcut);
                                continue;
                            }
                            uncategorized.put(app, shortcut);
                        }
                    }
                }
            }
        }

        if (!uncategorized.isEmpty()) {
            try {
                Set apps = uncategorized.keySet();
                // Detection runs outside dataLock; apps it manages to categorize move into the
                // categorized map with their shortcut, and the rest are not sorted.
                CategoryDetector.detectCategories(uncategorized.keySet());
                for (AppInfo app : (Set<AppInfo>) apps) {
                    if (app.isCategorized()) {
                        categorized.put(app, uncategorized.get(app));
                    }
                }
            } catch (final Exception e) {
                this.owner.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        LauncherModel.Callbacks current = owner.getCallbacks();
                        if (callbacks == current && current != null) {
                            if (e instanceof NoConnectionException) {
                                callbacks.showError(val$context.getString(R.string.check_connection_and_retry));
                            } else {
                                callbacks.showError(val$context.getString(R.string.sort_data_unavailable));
                            }
                        }
                    }
                }, 0);
                Log.w("Launcher.Model", e);
                return;
            }
        }

        // newItems collects the folders and shortcuts handed to LauncherModel$22 for placement at
        // the end.
        final ArrayList newItems = new ArrayList<>();
        if (!categorized.isEmpty()) {
            // byCategory maps each category to its shortcuts; for example, three apps detected
            // with the same category yield one list of three shortcuts.
            HashMap byCategory = new HashMap<>();
            ArrayList grouped = new ArrayList<>();
            for (AppInfo app : (Set<AppInfo>) categorized.keySet()) {
                ArrayList items = (ArrayList) byCategory.get(app.category);
                if (items == null) {
                    items = new ArrayList<>();
                    byCategory.put(app.category, items);
                }
                items.add(categorized.get(app));
            }

            for (final FolderInfo folder : LauncherModel.folders.values()) {
                // The folder titled brivirel_apps is never merged into.
                if (this.val$context.getString(R.string.brivirel_apps).equals(folder.getTitle())) {
                    continue;
                }

                // Stops once every category list has been taken by a folder, since nothing is left
                // to merge.
                if (byCategory.values().isEmpty()) {
                    break;
                }

                // remove lets each category list merge into at most one folder and leaves only
                // unmerged lists for the new-folder step below.
                final List categoryItems = (List) byCategory.remove(folder.getCategory());
                Log.d("Launcher.Model", "categoryItems " + categoryItems);
                if (categoryItems == null) {
                    continue;
                }

                // Merged shortcuts leave the top-level workspace list, under its lock.
                synchronized (LauncherModel.dataLock) {
                    LauncherModel.workspaceItems.removeAll(categoryItems);
                }
                final List boundItems = new ArrayList<>();
                // Every shortcut of this category has already left workspaceItems. Here the folder
                // contents are scanned by intent for each shortcut, and a match drops it from
                // categoryItems so it is not added again. boundItems receives the shortcut plus
                // every folder entry scanned up to and including the match.
                Iterator iterator = categoryItems.iterator();
                while (iterator.hasNext()) {
                    ItemInfo item = (ItemInfo) iterator.next();
                    boundItems.add(item);
                    for (ShortcutInfo content : folder.contents) {
                        boundItems.add(content);
                        if (content.intent.filterEquals(item.getIntent())) {
                            iterator.remove();
                            break;
                        }
                    }
                }

                // On the handler, the collected items are bound, and each folder listener hears
                // about every added shortcut. The shortcuts are then appended to the folder
                // contents and notifyChanges is called, so the folder itself changes on the
                // handler's thread.
                this.owner.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        LauncherModel.Callbacks current = owner.getCallbacks();
                        if (callbacks == current && current != null) {
                            callbacks.bindAllApps(boundItems);
                        }

                        FolderInfo target = folder;
                        List added = categoryItems;
                        for (ShortcutInfo shortcut : (List<ShortcutInfo>) added) {
                            for (int i = 0; i < target.listeners.size(); i++) {
                                target.listeners.get(i).onItemAdded(shortcut);
                            }
                        }

                        target.contents.addAll(added);
                        target.notifyChanges();
                    }
                }, 0);
            }

            // New folders appear only for recommended categories with at least two leftover
            // shortcuts, titled with category.name(); a single leftover shortcut stays on the
            // workspace as it is.
            for (AppCategory category : AppCategory.recommendedCategories) {
                ArrayList items = (ArrayList) byCategory.get(category);
                if (items != null && items.size() >= 2) {
                    FolderInfo newFolder = new FolderInfo();
                    newFolder.title = category.name();
                    for (ShortcutInfo shortcut : (ArrayList<ShortcutInfo>) items) {
                        newFolder.add(shortcut);
                    }

                    newItems.add(newFolder);
                    grouped.addAll(items);
                }
            }

            // The bind is posted first so the UI thread works while the grouped rows are written.
            // acquire then blocks until the posted runnable releases the zero-permit semaphore.
            // release sits outside the callbacks check, so the wait ends whether or not the bind
            // ran, and an interrupted wait is ignored.
            if (!grouped.isEmpty()) {
                final List groupedItems = new ArrayList<>();
                for (ItemInfo item : (ArrayList<ItemInfo>) grouped) {
                    groupedItems.add(item);
                }

                final Semaphore semaphore = new Semaphore(0);
                this.owner.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        LauncherModel.Callbacks current = owner.getCallbacks();
                        if (callbacks == current && current != null) {
                            callbacks.bindAllApps(groupedItems);
                        }

                        semaphore.release();
                    }
                }, 0);
                LauncherModel.updateItemsInDb(this.val$context, grouped);
                try {
                    semaphore.acquire();
                } catch (Exception ignored) {
                }
            }
        }

        // Sort-button shortcuts, found by SortAppsEvent's class name as their component, are
        // queued for update and placement unless they carry flag 256. An item with no component,
        // or one that is not a ShortcutInfo, throws and is only logged.
        ArrayList updated = new ArrayList<>();
        for (ItemInfo item : LauncherModel.workspaceItems) {
            try {
                if (item.getIntent().getComponent().getClassName().equals(SortAppsEvent.class.getName())
                        && !((ShortcutInfo) item).hasFlag(256)) {
                    updated.add((ShortcutInfo) item);
                    newItems.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // seen holds the eligible top-level shortcuts already visited; it is searched by
        // filterEquals to find an earlier one with the same intent.
        Set seen = new HashSet<>(LauncherModel.workspaceItems.size());
        for (ItemInfo item : LauncherModel.workspaceItems) {
            if (item instanceof ShortcutInfo) {
                // Only shortcuts in container -100 that lack flag 16, have a component, are not
                // the sort button and are not from com.android.vending take part.
                if (item.container == -100L && !((ShortcutInfo) item).hasFlag(16) && item.getIntent().getComponent() != null
                        && !item.getIntent().getComponent().getClassName().equals(SortAppsEvent.class.getName())
                        && !item.getIntent().getComponent().getPackageName().equals("com.android.vending")) {
                    // An unflagged shortcut is queued for update and placement. A shortcut with
                    // flag 512 is not placed. If an earlier shortcut in seen has an equal intent,
                    // that earlier one is queued for update instead; if none matches, break leaves
                    // the block with nothing queued. Either way the shortcut joins seen
                    // afterwards.
                    findDuplicate: {
                        if (((ShortcutInfo) item).hasFlag(512)) {
                            Iterator iterator = seen.iterator();
                            ShortcutInfo other;
                            do {
                                if (!iterator.hasNext()) {
                                    break findDuplicate;
                                }
                                other = (ShortcutInfo) iterator.next();
                            } while (!other.intent.filterEquals(item.getIntent()));

                            if (((ShortcutInfo) item).hasFlag(512)) {
                                updated.add(other);
                            } else {
                                updated.add((ShortcutInfo) item);
                            }
                        } else {
                            updated.add((ShortcutInfo) item);
                            newItems.add(item);
                        }
                    }

                    seen.add((ShortcutInfo) item);
                }
                continue;
            }

            // Within a folder, each entry whose intent equals an earlier entry's is a duplicate;
            // for contents A, B, A2 with A2 matching A, only A2 is collected. Its removal from the
            // folder is posted to the handler, and it is also queued for the database update.
            if (item instanceof FolderInfo) {
                final FolderInfo folder = (FolderInfo) item;
                Set folderSeen = new HashSet<>(folder.contents.size());
                final ArrayList duplicates = new ArrayList<>();
                for (ShortcutInfo content : folder.contents) {
                    for (ShortcutInfo other : (Set<ShortcutInfo>) folderSeen) {
                        if (other.intent.filterEquals(content.intent)) {
                            duplicates.add(content);
                            break;
                        }
                    }
                    folderSeen.add(content);
                }

                this.owner.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        for (int i = 0; i < duplicates.size(); i++) {
                            folder.remove((ShortcutInfo) duplicates.get(i));
                        }
                    }
                }, 0);
                updated.addAll(duplicates);
            }
        }

        // All queued shortcuts are written in one call before the UI hears of them. The list is
        // copied so the posted runnable binds a separate list.
        LauncherModel.updateItemsInDb(this.val$context, updated);
        final List updatedItems = new ArrayList<>();
        for (ItemInfo item : (ArrayList<ItemInfo>) updated) {
            updatedItems.add(item);
        }

        this.owner.handler.post(new Runnable() {
            @Override
            public final void run() {
                LauncherModel.Callbacks current = owner.getCallbacks();
                if (callbacks == current && current != null) {
                    callbacks.bindAllApps(updatedItems);
                }
            }
        }, 0);
        // Final step on the handler. With new items, it schedules LauncherModel$22 on the worker,
        // using the callbacks current at that moment. Otherwise it calls finishBinding if the
        // captured callbacks are still registered.
        this.owner.handler.post(new Runnable() {
            @Override
            public final void run() {
                if (!newItems.isEmpty()) {
                    LauncherModel model = owner;
                    Context context = val$context;
                    ArrayList items = newItems;
                    LauncherModel.Callbacks current = model.getCallbacks();
                    if (items == null) {
                        throw new RuntimeException("workspaceApps and allAppsApps must not be null");
                    }
                    if (!items.isEmpty()) {
                        LauncherModel.postToWorker(new LauncherModel$22(model, context, items, current));
                    }
                } else if (callbacks == owner.getCallbacks() && callbacks != null) {
                    callbacks.finishBinding();
                }
            }
        }, 0);
    }
}
