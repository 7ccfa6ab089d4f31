// Stand-in for the Google Play licensing library (LVL): the policy the checker is built with.
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy {
    final Context context;
    final AESObfuscator obfuscator;

    /**
     * Restores no saved licence state, unlike LVL's.
     */
    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
        this.context = context;
        this.obfuscator = obfuscator;
    }
}
