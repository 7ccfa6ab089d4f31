/*
 * Mutable state of one promo session: the placement, the chosen campaign and creative, an image
 * size limit, the orientation and four status flags.
 */
package com.brivirel.am3.promo;

import com.brivirel.am3.message.creative.Creative;

/**
 * Single promo session info.
 */
public final class Session {

    public Placement item;
    public Campaign campaign;
    public Creative creative;
    public ImageSize limit;
    public int orientation;
    public boolean active;
    public boolean shown;
    public boolean closed;
    public boolean followUp;


    public Session() {}

    /**
     * Copies field by field, so the copy shares the placement, campaign, creative and limit
     * objects with the source.
     */
    public Session(final Session src) {
        this.item = src.item;
        this.campaign = src.campaign;
        this.creative = src.creative;
        this.limit = src.limit;
        this.orientation = src.orientation;
        this.active = src.active;
        this.shown = src.shown;
        this.closed = src.closed;
        this.followUp = src.followUp;
    }
}
