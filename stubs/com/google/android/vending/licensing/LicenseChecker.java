// Stand-in for the Google Play licensing library (LVL). No licence server can be had here, so this checker
// always refuses: every check answers dontAllow(NOT_LICENSED).
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
    final Context context;
    final Policy policy;
    final String publicKey;

    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
        this.context = context;
        this.policy = policy;
        this.publicKey = encodedPublicKey;
    }

    /**
     * Answers at once on the caller's thread, while LVL usually answers later.
     */
    public synchronized void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(Policy.NOT_LICENSED);
    }
}
