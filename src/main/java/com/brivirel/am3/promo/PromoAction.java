/*
 * Describes one action within a scope and builds two kinds of string key from the scope's tag and
 * the action name.
 */
package com.brivirel.am3.promo;

import java.util.List;

/**
 * Action with its scope, campaigns and filter.
 */
public final class PromoAction {

    private String cachedKey;

    public String name;
    public Scope scope;
    public List<Campaign> campaigns;
    public Filter filter;
    public boolean enabled;

    /**
     * AUTO ignores the name, so every AUTO action gets the key "auto"; for AD with name "x" the
     * key is "adx".
     */
    public static String keyFor(final Scope scope, final String actionName) {
        return scope == Scope.AUTO ? scope.tag : scope.tag + actionName;
    }

    /**
     * Computed once and cached, so later changes to scope or name do not change the key.
     */
    public final String key() {
        if (cachedKey == null) {
            cachedKey = keyFor(scope, name);
        }
        return cachedKey;
    }

    /**
     * Unlike keyFor, joins with a colon and keeps the id even for AUTO, giving "auto:x".
     */
    public static String fullKeyFor(final Scope scope, final String itemId) {
        return itemId != null ? scope.tag + ":" + itemId : scope.tag;
    }

    public final String fullKey() {
        return fullKeyFor(scope, name);
    }
}
