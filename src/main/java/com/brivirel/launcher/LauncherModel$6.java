/*
 * Runnable that inserts one item's values into the favorites provider, then registers the item in
 * the model's static collections under dataLock. The item always goes into itemsById, and into
 * folders, workspaceItems or widgets depending on itemType and container.
 */
package com.brivirel.launcher;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.util.Log;

final class LauncherModel$6 implements Runnable {
    final ContentResolver val$resolver;
    final boolean val$notify;
    final ContentValues val$values;
    final ItemInfo val$item;
    final StackTraceElement[] val$stack;

    LauncherModel$6(ContentResolver resolver, ContentValues values, ItemInfo item, StackTraceElement[] stack) {
        this.val$resolver = resolver;
        // notify is fixed to false here, so the insert always uses CONTENT_URI_NO_NOTIFICATION.
        this.val$notify = false;
        this.val$values = values;
        this.val$item = item;
        this.val$stack = stack;
    }

    @Override
    public final void run() {
        Uri uri;
        ContentResolver resolver = this.val$resolver;
        if (this.val$notify) {
            uri = LauncherSettings.Favorites.CONTENT_URI;
        } else {
            uri = LauncherSettings.Favorites.CONTENT_URI_NO_NOTIFICATION;
        }

        resolver.insert(uri, this.val$values);
        synchronized (LauncherModel.dataLock) {
            LauncherModel.checkItemId(this.val$item.id, this.val$item, this.val$stack);
            LauncherModel.itemsById.put(this.val$item.id, this.val$item);
            // Type 2 is stored in folders and falls through to the type 0 and 1 handling, where
            // items in container -100 or -101 join workspaceItems. Items in any other container
            // are not added to a list, and an error is logged when their folder is missing. Type 4
            // joins widgets, and other types stay only in itemsById.
            switch (this.val$item.itemType) {
                case 2:
                    LauncherModel.folders.put(this.val$item.id, (FolderInfo) this.val$item);
                    // falls through
                case 0:
                case 1:
                    if (this.val$item.container != -100L && this.val$item.container != -101L) {
                        if (!LauncherModel.folders.containsKey(this.val$item.container)) {
                            Log.e("Launcher.Model", "adding item: " + this.val$item + " to a folder that  doesn't exist");
                        }
                    } else {
                        LauncherModel.workspaceItems.add(this.val$item);
                    }
                    break;
                case 4:
                    LauncherModel.widgets.add((AppWidgetInfo) this.val$item);
                    break;
                default:
                    break;
            }
            return;
        }
    }
}
