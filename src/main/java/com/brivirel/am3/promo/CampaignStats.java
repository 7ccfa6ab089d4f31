package com.brivirel.am3.promo;

/**
 * Statistics of one campaign for one app: clicks and impressions, in all and since the version
 * code each was last counted under, with the time of the last of each.
 */
public final class CampaignStats {

    public String appId;
    public String campaignId;
    public CampaignType type;

    public String name;
    public long lastClickTime;
    public int clickCount;
    public int versionClickCount;
    public long lastShown;
    public int shownCount;
    public int versionShownCount;

    public int shownVersionCode;
    public int clickVersionCode;

    public CampaignStats() {}

    /**
     * Copies every field one by one, so a new field must also be added here.
     */
    public CampaignStats(final CampaignStats src) {
        this.appId = src.appId;
        this.campaignId = src.campaignId;
        this.type = src.type;
        this.name = src.name;
        this.lastClickTime = src.lastClickTime;
        this.clickCount = src.clickCount;
        this.versionClickCount = src.versionClickCount;
        this.clickVersionCode = src.clickVersionCode;
        this.lastShown = src.lastShown;
        this.shownCount = src.shownCount;
        this.versionShownCount = src.versionShownCount;
        this.shownVersionCode = src.shownVersionCode;
    }

    public static CampaignStats create(final String appId, final Campaign campaign, final int versionCode) {
        final CampaignStats cs = new CampaignStats();
        cs.appId = appId;
        cs.campaignId = campaign.id;
        cs.type = campaign.type;
        cs.name = campaign.title;
        cs.clickVersionCode = versionCode;
        // Both version codes start out as the current one; the counters and times start at zero.
        cs.shownVersionCode = versionCode;
        return cs;
    }
}
