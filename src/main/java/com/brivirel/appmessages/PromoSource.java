/*
 * Its enum name is sent as the source parameter of the click event.
 */
package com.brivirel.appmessages;

/** Where a cross-promotion click came from. */
public enum PromoSource {
    APPMESSAGES
}
