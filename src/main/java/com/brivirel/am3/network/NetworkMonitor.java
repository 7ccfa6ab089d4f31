/*
 * Keeps the Android Context given to its constructor. The Handler field is created at
 * construction, which needs the constructing thread to have a Looper.
 */
package com.brivirel.am3.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;

public final class NetworkMonitor {
	private Handler handler = new Handler();
	
	public ConnectivityManager connectivityManager;
	public Context context;
	
    public NetworkMonitor(Context context) {
		this.context = context;
    }
}
