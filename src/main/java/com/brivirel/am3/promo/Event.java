package com.brivirel.am3.promo;

/**
 * Named event statistics info.
 */
public final class Event {

    public String id;
    public String label;
    public long timestamp;
    public int count;
    public int total;
}
