package com.brivirel.ads.advertiser.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives the notification that the optimizer config has been loaded.
 */
public final class OptimizerConfigReceiver extends BroadcastReceiver {

    /** Whether it is registered for the broadcast. */
    public boolean registered;

    /** Listens receiver events. */
    public OnConfigLoadedListener listener;

    /**
     * Listener for the optimizer config loaded event.
     *
     * @see OptimizerConfigReceiver
     */
    public interface OnConfigLoadedListener {

        /**
         * Informs that the optimizer config has been loaded.
         *
         * @param time Loading duration
         */
        void onConfigLoaded(long time);
    }

    /**
     * Class constructor.
     */
    public OptimizerConfigReceiver() {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // This is logged for every broadcast, even ones ignored below.
        if (Log.isLoggable("Advertiser", Log.INFO)) {
            Log.i("Advertiser", "Received notification optimizer config loaded ");
        }

        // Other actions are ignored, as are broadcasts that arrive before a listener is set. A
        // missing "loadingDuration" extra is reported as 0.
        if ("com.brivirel.ads.advertiser.base.OPTIMIZER_CONFIG_LOADED_ACTION".equals(intent.getAction()) && listener != null) {
            listener.onConfigLoaded(intent.getLongExtra("loadingDuration", 0));
        }
    }
}
