/*
 * Carries a config name and app key; the Builder holds one new instance in its public config
 * field.
 */
package com.brivirel.am3.core;

public final class SpotConfig {
    public String configName;
    public String appKey;

    public static final class Builder {
        public SpotConfig config = new SpotConfig();
    }
}
