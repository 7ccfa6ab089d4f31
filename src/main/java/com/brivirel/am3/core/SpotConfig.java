package com.brivirel.am3.core;

public final class SpotConfig {
    public String type;
    public String location;

    /**
     * The builder exposes its config; callers set fields directly.
     */
    public static final class Builder {
        public SpotConfig config = new SpotConfig();
    }
}
