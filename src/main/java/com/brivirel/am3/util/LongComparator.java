/*
 * Three-way comparison returning -1, 0 or 1, without the overflow that subtracting longs can
 * cause.
 */
package com.brivirel.am3.util;

public final class LongComparator {
    public static int compareLongs(long x, long y) {
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }
}
