/*
 * Single check, isReady, that reports readiness as a boolean.
 */
package com.brivirel.am3;

public interface Predicate {
    boolean isReady();
}
