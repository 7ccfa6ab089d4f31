/*
 * Static comparators that sort items by title or by last launch, and a folder-label lookup whose
 * only answer is null.
 */
package com.brivirel.launcher;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders and labels launcher items.
 */
public final class ItemTextUtils {

    private ItemTextUtils() {
    }

    /** By title, in the user's language. */
    public static Comparator<ItemInfo> getTitleComparator() {
        // The collator takes the default locale at the time of the call, so a comparator made
        // earlier keeps the old rules; a null title throws when toString is called on it.
        final Collator collator = Collator.getInstance();
        return new Comparator<ItemInfo>() {
            @Override
            public int compare(ItemInfo lhs, ItemInfo rhs) {
                return collator.compare(lhs.getTitle().toString(), rhs.getTitle().toString());
            }
        };
    }

    /** The most recently used first; apps never used keep their order. */
    public static final Comparator<AppInfo> recentComparator = new Comparator<AppInfo>() {
        @Override
        public int compare(AppInfo lhs, AppInfo rhs) {
            // The arguments are swapped so the sort runs in descending order: lastUsed 500 comes
            // before 200. Never-launched apps all have 0, compare equal, and so stay in place
            // under a stable sort.
            return Long.compare(rhs.lastUsed, lhs.lastUsed);
        }
    };

    /**
     * The label of the folder that holds an item, or null outside a folder. The workspace, which
     * holds the folders, is not part of this build, so no item is in one.
     */
    public static CharSequence getFolderLabel(long container) {
        return null;
    }
}
