/*
 * Packs a dotted version of one to three parts, each below 1000, into one int at a thousand per
 * place, after dropping any dash suffix: "2.4.1-beta" gives 2004001 and "2.4" gives 2004000. Null,
 * non-numeric text, more than three parts or a part of 1000 or more gives 0.
 */
package com.brivirel.am3.util;

public final class VersionParser {
    public static int parseVersion(String version) {
        int resultVersion = 0;
        try {
            int dash = version.indexOf('-');
            if (dash != -1) {
                version = version.substring(0, dash);
            }

            String[] versionString = version.split("\\.");
            if (versionString.length <= 0 || versionString.length > 3) {
                return 0;
            }

            for (int i = 0; i < versionString.length; i++) {
                String pVersion = versionString[i];
                int iVersion = Integer.parseInt(pVersion);
                if (iVersion >= 1000) {
                    throw new IllegalArgumentException();
                }
                resultVersion += iVersion * Math.pow(1000, 3 - i - 1);
            }
        } catch (Throwable tr) {
            return 0;
        }

        return resultVersion;
    }
}
