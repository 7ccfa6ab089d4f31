/*
 * Broadcast receiver that, on each broadcast, asks ConnectivityManager for the active network and
 * calls its listener's onNetworkConnected only when that network exists and is connected and a
 * listener is set. LoadConfigService registers it after an unknown-host failure and nulls the
 * listener when unregistering, which silences any late delivery.
 */
package com.brivirel.ads.advertiser.base.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * <p>Listen for notifications about network status changes</p>
 */

public final class NetworkChangeReceiver extends BroadcastReceiver {
    ConnectivityCallback listener;

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (Log.isLoggable("Advertiser", Log.INFO)) {
            Log.i("Advertiser", "Received notification about network status");
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = cm.getActiveNetworkInfo();
        boolean connected = nInfo != null && nInfo.isConnected();
        if (connected && listener !=  null) {
            listener.onNetworkConnected();
        }
    }

    public interface ConnectivityCallback {
        void onNetworkConnected();
    }
}
