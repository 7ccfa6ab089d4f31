/*
 * Holds a Listener that receives either a parsed AdConfig or the IOException of a failed load.
 */
package com.brivirel.ads.advertiser.base.network;

import com.brivirel.ads.advertiser.base.params.AdConfig;

import java.io.IOException;

public final class ConfigRequest {
    Listener listener;

    public interface Listener {
        void onConfigLoaded(AdConfig config);

        void onLoadFailed(IOException e);
    }
}
