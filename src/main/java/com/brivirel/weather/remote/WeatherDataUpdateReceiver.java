/*
 * Maps each incoming broadcast either to one ACTION_UPDATE start of WeatherDataUpdateService or to
 * nothing. Forced and main-screen updates cancel both alarms and mark the start as forced. A
 * connectivity change starts an update only when a retry was pending. The app-start signal is
 * dropped when an alarm is already pending. Timer, retry and boot broadcasts, and any other
 * action, start a plain update.
 */
package com.brivirel.weather.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * Processes data update intents. Starts {@link com.brivirel.weather.remote.WeatherDataUpdateService}.
 */
public class WeatherDataUpdateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.d("WeatherDataUpdateReceiver", "onReceive: " + action);
		Intent i = new Intent(context, WeatherDataUpdateService.class);
		i.setAction(UpdateScheduler.ACTION_UPDATE);
		if ("com.brivirel.weather.action.APP_LOCALE_CHANGED".equals(action) ||
				UpdateScheduler.ACTION_UPDATE_FORCE.equals(action)) {
			UpdateScheduler.cancelAlarms(context);
			i.putExtra("update_category", UpdateCategory.FORCE.ordinal());
			i.putExtra(UpdateScheduler.EXTRA_FORCE, true);
		} else if (UpdateScheduler.ACTION_ACTIVITY_CREATED.equals(action)) {
			UpdateScheduler.cancelAlarms(context);
			i.putExtra("update_category", UpdateCategory.MAIN_SCREEN.ordinal());
			i.putExtra(UpdateScheduler.EXTRA_FORCE, true);
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			final ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			// Order matters: cancelRetry runs only once the network is up, so a broadcast received
			// while offline leaves the retry pending.
			if (ni == null || ni.getState() != NetworkInfo.State.CONNECTED || !UpdateScheduler.cancelRetry(context)) {
				// only start when back online and a pending retry was replaced
				return;
			}
		} else if (UpdateScheduler.ACTION_UPDATE.equals(action) ||
				UpdateScheduler.ACTION_UPDATE_RETRY.equals(action)) {
		} else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
		} else if (UpdateScheduler.ACTION_APP_STARTED.equals(action)) {
			if (UpdateScheduler.isUpdateScheduled(context)) {
				return;
			}
		}
		Log.d("WeatherDataUpdateReceiver", "startService");
		context.startService(i);
	}
}
