package com.brivirel.ads.advertiser.base.params;

import java.util.HashMap;

/**
 * Used for storing settings related to the ads as key-value pairs.
 */
public class AdConfig extends HashMap<String, String> {
}
