/*
 * Runnable that finds the sort-button shortcut on the workspace and rewrites its database row
 * through updateItemsInDb. It then posts bindSortItems with the current profile to the callbacks
 * registered when the post runs. The search stops at the first match, so the list holds at most
 * one shortcut.
 */
package com.brivirel.launcher;

import android.content.Context;

import com.brivirel.launcher.compat.ProfileHandle;
import com.brivirel.launcher.event.SortAppsEvent;

import java.util.ArrayList;

public final class LoaderTask implements Runnable {

    final LauncherModel owner;

    public LoaderTask(LauncherModel model) {
        owner = model;
    }

    @Override
    public final void run() {
        final ArrayList<ShortcutInfo> items = new ArrayList<>();
        for (ItemInfo item : LauncherModel.workspaceItems) {
            if (item instanceof ShortcutInfo) {
                // Shortcuts without an explicit component, such as links, are never the sort one.
                if (item.getIntent().getComponent() != null
                        && item.getIntent().getComponent().getClassName().equals(SortAppsEvent.class.getName())) {
                    items.add((ShortcutInfo) item);
                    break;
                }
            }
        }
        // When no sort shortcut exists, nothing is written or bound. bindSortItems receives null
        // as its first argument and is skipped if no callbacks are registered.
        if (!items.isEmpty()) {
            Context context = owner.app.context;
            LauncherModel.updateItemsInDb(context, items);
            owner.handler.post(new Runnable() {
                @Override
                public final void run() {
                    final LauncherModel.Callbacks callbacks = owner.getCallbacks();
                    if (callbacks != null) {
                        callbacks.bindSortItems(null, items, ProfileHandle.getCurrent());
                    }
                }
            }, 0);
        }
    }
}
