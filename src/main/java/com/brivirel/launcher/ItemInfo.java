/*
 * A plain data record for launcher items; subclasses add icons or suggestions, and
 * Launcher.onClick starts the intent.
 */
package com.brivirel.launcher;

import android.content.Intent;

/**
 * An item the launcher shows: its title, the intent a tap starts, and the folder it sits in.
 */
public class ItemInfo {

    public static final long NO_CONTAINER = -1;

    public CharSequence title;
    public CharSequence contentDescription;
    public Intent intent;
    /**
     * Starts as NO_CONTAINER (-1), which marks an item that is not in a folder.
     */
    public long container = NO_CONTAINER;

    public CharSequence getTitle() {
        return title;
    }

    public long getContainer() {
        return container;
    }
}
