/*
 * Maps package names to bundled replacement drawables and answers whether a component's package
 * has one; only the package is compared, so every activity of a listed package matches.
 */
package com.brivirel.launcher.iconshape;

import android.content.ComponentName;

import com.brivirel.launcher.R;

import java.util.HashMap;

public final class PackageIconOverrides {
    public HashMap<String, Integer> iconResByPackage = new HashMap<String, Integer>() {{
        put("com.android.chrome", R.drawable.ic_chrome);
        put("com.google.android.GoogleCamera", R.drawable.ic_camera);
        put("com.google.android.talk", R.drawable.ic_messages);
        put("com.google.android.dialer", R.drawable.ic_dialer);
    }};

    public final boolean hasIconOverride(ComponentName cn) {
        // A null component never has an override.
        if (cn == null) return false;

        String packageName = cn.getPackageName();
        return packageName != null && iconResByPackage.containsKey(packageName);
    }
}
