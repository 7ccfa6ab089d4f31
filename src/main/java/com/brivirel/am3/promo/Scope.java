/*
 * Lists three scopes, each with a prefix matched by fromPrefix and a package-visible tag that
 * PromoAction joins into its keys.
 */
package com.brivirel.am3.promo;

/**
 * Scope of an object, with its prefix and tag.
 */
public enum Scope {

    AUTO("am3auto", "auto"),
    AD("am3advertising", "ad"),
    CUSTOM("am3custom", "custom");

    public String prefix;
    String tag;

    Scope(final String prefix, final String tag) {
        this.prefix = prefix;
        this.tag = tag;
    }

    /**
     * Returns null when no prefix matches, including for null input.
     */
    public static Scope fromPrefix(final String prefix) {
        for (final Scope scope : Scope.values()) {
            if (scope.prefix.equals(prefix)) {
                return scope;
            }
        }
        return null;
    }
}
