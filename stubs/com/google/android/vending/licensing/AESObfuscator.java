// Stand-in for the Google Play licensing library (LVL): the obfuscator the policy is built with. It keeps what it is
// given; with no licence server there is no response to store.
package com.google.android.vending.licensing;

public class AESObfuscator {
    final byte[] salt;
    final String applicationId;
    final String deviceId;

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
        this.salt = salt;
        this.applicationId = applicationId;
        this.deviceId = deviceId;
    }
}
