package com.brivirel.am3.promo;

/**
 * Single placement with its name, scope and action.
 */
public final class Placement {

    public String name;
    public Scope scope;
    public PromoAction action;

    /**
     * The third argument is stored as the action.
     */
    public Placement(String name, Scope scope, PromoAction filter) {
        this.name = name;
        this.scope = scope;
        this.action = filter;
    }
}
