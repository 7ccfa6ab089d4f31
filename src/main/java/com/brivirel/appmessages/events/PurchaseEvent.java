/*
 * An immutable event carrying one url, set once in the constructor.
 */
package com.brivirel.appmessages.events;

/** The user chose an in-app purchase message: url names the purchase. */
public final class PurchaseEvent {

    public final String url;

    public PurchaseEvent(String url) {
        this.url = url;
    }
}
