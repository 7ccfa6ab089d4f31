/*
 * Only logs, at INFO level under the "Advertiser" tag, that an ad config load was broadcast; it
 * reads no extras and changes no state.
 */
package com.brivirel.ads.advertiser.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AdConfigLoadedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Log.isLoggable("Advertiser", Log.INFO))
            Log.i("Advertiser", "Received notification ad config loaded");
    }
}
