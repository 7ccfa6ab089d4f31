package com.brivirel.am3.promo;

/**
 * Known campaign types.
 */
public enum CampaignType {

    /**
     * Every entry has the same name and value, so ofName and ofValue return the same entry for a
     * given string.
     */
    CROSS_PROMO("cross", "cross"),
    RATE("rate", "rate"),
    UP_SELL("up-sell", "up-sell"),
    PAID_ADS("paid-ads", "paid-ads"),
    CUSTOM("custom", "custom"),
    BLOCKING("blocking", "blocking");

    private String name;
    public String value;

    /**
     * Every promo type has both a name and a value.
     * @param name Name of the promo type entry.
     * @param value Value of the promo type entry.
     */
    private CampaignType(final String name, final String value) {

        this.name = name;
        this.value = value;
    }

    /**
     * Get promo entry by its value
     * @param value Value of the promo entry.
     * @return Promo entry matching value or null.
     */
    public static CampaignType ofValue(final String value) {
        // The match is case-sensitive. A null argument gives null rather than an exception,
        // because equals is called on the entry's string.
        for (final CampaignType t : values()) {
            if (t.value.equals(value)) {
                return t;
            }
        }
        return null;
    }

    /**
     * Get promo entry by its name value.
     * @param name Name value of the promo entry.
     * @return Promo entry matching name value or null.
     */
    public static CampaignType ofName(final String name) {
        // The same rules as ofValue apply: case-sensitive, and null or unknown input gives null.
        for (final CampaignType t : values()) {
            if (t.name.equals(name)) {
                return t;
            }
        }
        return null;
    }
}
