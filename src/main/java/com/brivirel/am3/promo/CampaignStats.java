package com.brivirel.am3.promo;

/**
 * Promo statistics data.
 */
public final class CampaignStats {

    public String id;
    public String campaignId;
    public CampaignType type;

    public String name;
    public long timestamp;
    public int shownCount;
    public int clickCount;
    public long lastShown;
    public int closeCount;
    public int ratingCount;

    public int maxShows;
    public int priority;

    public CampaignStats() {}

    /**
     * Copies every field one by one, so a new field must also be added here.
     */
    public CampaignStats(final CampaignStats src) {
        this.id = src.id;
        this.campaignId = src.campaignId;
        this.type = src.type;
        this.name = src.name;
        this.timestamp = src.timestamp;
        this.shownCount = src.shownCount;
        this.clickCount = src.clickCount;
        this.priority = src.priority;
        this.lastShown = src.lastShown;
        this.closeCount = src.closeCount;
        this.ratingCount = src.ratingCount;
        this.maxShows = src.maxShows;
    }

    public static CampaignStats create(final String itemId, final Campaign p, final int priority) {
        final CampaignStats cs = new CampaignStats();
        cs.id = itemId;
        cs.campaignId = p.id;
        cs.type = p.type;
        cs.name = p.title;
        cs.priority = priority;
        // maxShows starts out equal to priority; the counters and timestamps start at zero.
        cs.maxShows = priority;
        return cs;
    }
}
