/*
 * Runnable that writes a batch of item updates to the launcher content provider. It builds one
 * update operation per item and applies them all in a single applyBatch call on the authority
 * com.brivirel.launcher.settings. A failed batch is only printed, and nothing is retried.
 */
package com.brivirel.launcher;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;

import java.util.ArrayList;

final class LauncherModel$4 implements Runnable {
    final ArrayList val$items;
    final ArrayList val$values;
    final StackTraceElement[] val$stack;
    final ContentResolver val$resolver;

    LauncherModel$4(ArrayList items, ArrayList values, StackTraceElement[] stack, ContentResolver resolver) {
        this.val$items = items;
        this.val$values = values;
        this.val$stack = stack;
        this.val$resolver = resolver;
    }

    @Override
    public final void run() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // items and values are parallel lists: item i is updated with values i through its
        // id-specific favorites URI. recordItemId receives the captured stack for each id.
        int count = this.val$items.size();
        int i = 0;
        while (i < count) {
            ItemInfo item = (ItemInfo) this.val$items.get(i);
            long id = item.id;
            operations.add(ContentProviderOperation.newUpdate(LauncherSettings.Favorites.getContentUri(id))
                    .withValues((ContentValues) this.val$values.get(i)).build());
            LauncherModel.recordItemId(item, id, this.val$stack);
            i = i + 1;
        }

        try {
            this.val$resolver.applyBatch("com.brivirel.launcher.settings", operations);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return;
    }
}
