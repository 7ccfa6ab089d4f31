/*
 * The kinds of campaign a message can belong to, stored in CampainHolder.type.
 */
package com.brivirel.appmessages;

public enum MessageType {
    RATE, IN_APP_PURCHASE, CROSS_PROMO
}
