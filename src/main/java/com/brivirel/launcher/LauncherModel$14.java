/*
 * Item filter that matches an entry against the component name and profile captured at
 * construction; the first argument of matches is unused.
 */
package com.brivirel.launcher;

import android.content.ComponentName;

import com.brivirel.launcher.compat.ProfileHandle;

final class LauncherModel$14 implements LauncherModel.ItemFilter {
    final LauncherModel owner;
    final ComponentName val$componentName;
    final ProfileHandle val$profile;

    LauncherModel$14(LauncherModel model, ComponentName componentName, ProfileHandle profile) {
        owner = model;
        this.val$componentName = componentName;
        this.val$profile = profile;
    }

    @Override
    public final boolean matches(ItemInfo info, ItemInfo item, ComponentName name) {
        boolean result;
        // With no user on the item, the component alone decides, so it matches under any profile;
        // otherwise both the component and the user must be equal. name must not be null.
        if (item.user == null) {
            result = name.equals(this.val$componentName);
        } else {
            if ((name.equals(this.val$componentName)) && (item.user.equals(this.val$profile))) {
                result = true;
            } else {
                result = false;
            }
        }

        return result;
    }
}
