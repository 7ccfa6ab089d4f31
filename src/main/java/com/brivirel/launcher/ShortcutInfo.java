/*
 * An ItemInfo whose intent, title, description and icon all come from the caller, tagged with the
 * user it belongs to.
 */
package com.brivirel.launcher;

import android.content.Intent;
import android.graphics.Bitmap;

import com.brivirel.launcher.compat.UserHandleCompat;

/**
 * An item that starts an intent of its own, such as a contact card.
 */
public class ShortcutInfo extends ItemInfo {

    public Bitmap iconBitmap;
    public final UserHandleCompat user;

    public ShortcutInfo(Intent intent, CharSequence title, CharSequence contentDescription, Bitmap icon,
                        UserHandleCompat user) {
        // container keeps its NO_CONTAINER default, and the user may wrap a null handle before API
        // 17.
        this.intent = intent;
        this.title = title;
        this.contentDescription = contentDescription;
        this.iconBitmap = icon;
        this.user = user;
    }
}
