/*
 * Drives periodic weather updates through AlarmManager broadcasts to WeatherDataUpdateReceiver.
 * There are two alarms, a regular update and a retry, and each is a PendingIntent with request
 * code 0 and its own action. FLAG_NO_CREATE lookups tell whether one is pending without creating
 * it. FLAG_UPDATE_CURRENT reuses the same slot, so scheduling again replaces the earlier alarm.
 * The regular delay comes from the stored interval preference, and a retry always fires after
 * 300000 ms, five minutes.
 */
package com.brivirel.weather.remote;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.brivirel.weather.AppSettings;
import com.brivirel.weather.time.TimeSyncAlarm;

/**
 * Schedules WeatherDataUpdateService.
 * Sets an alarm for weather update using corresponding intent.
 */
public final class UpdateScheduler {

	/**
	 * These action strings double as alarm identities: the lookups below find a pending alarm only
	 * through the same action and receiver class.
	 */
	public static String ACTION_UPDATE = "com.brivirel.weather.weatherdataupdater.update";
	static String ACTION_UPDATE_RETRY = "com.brivirel.weather.weatherdataupdater.update_retry";
	static String ACTION_UPDATE_FORCE = "com.brivirel.weather.weatherdataupdater.update_force";
	public static String ACTION_APP_STARTED = "com.brivirel.weather.weatherdataupdater.app_started";
	public static String ACTION_ACTIVITY_CREATED = "com.brivirel.weather.weatherdataupdater.activity_created";
	
	public static String ACTION_WIDGET_ADDED = "com.brivirel.weather.weatherdataupdater.widget_added";
	
	public static String ACTION_FIRST_LOCATION_CHANGED = "com.brivirel.weather.weatherdataupdater.FIRST_LOCATION_CHANGED";
	public static String ACTION_FIRST_LOCATION_UPDATED = "com.brivirel.weather.weatherdataupdater.FIRST_LOCATION_UPDATED";

	public static String ACTION_LOCATION_UPDATED = "com.brivirel.weather.weatherdataupdater.LOCATION_UPDATED";
	public static String ACTION_LOCATIONS_UPDATED = "com.brivirel.weather.weatherdataupdater.LOCATIONS_UPDATED";
	
	public static String ACTION_GPS_LOCATION_UPDATED = "com.brivirel.weather.weatherdataupdater.GPS_LOCATION_UPDATED";

	public static String EXTRA_LOCATION_ID = "location_database_id";
	public static String EXTRA_FORCE = "force";

	public static final long DEFAULT_UPDATE_INTERVAL = TimeSyncAlarm.HALF_HOUR_MS;

	/**
	 * True if either alarm is pending. Only the action and component are set, the same as in
	 * buildPendingIntent, so the lookup matches the alarm that was actually set.
	 */
	static boolean isUpdateScheduled(Context context) {
		final Intent data = new Intent(context, WeatherDataUpdateReceiver.class);
		data.setAction(ACTION_UPDATE);
		PendingIntent pending = PendingIntent.getBroadcast(context, 0, data, PendingIntent.FLAG_NO_CREATE);
		if (pending != null) {
			return true;
		}
		// The same Intent object with a new action now matches the retry slot.
		data.setAction(ACTION_UPDATE_RETRY);
		pending = PendingIntent.getBroadcast(context, 0, data, PendingIntent.FLAG_NO_CREATE);
		return (pending != null);
	}
	
	static void cancelAlarms(Context context) {
		final Intent data = new Intent(context, WeatherDataUpdateReceiver.class);
		data.setAction(ACTION_UPDATE);
		PendingIntent pending = PendingIntent.getBroadcast(context, 0, data, PendingIntent.FLAG_NO_CREATE);
		if (pending != null) {
			// A cancelled PendingIntent no longer fires, and a later FLAG_NO_CREATE lookup returns
			// null for it.
			pending.cancel();
		}
		data.setAction(ACTION_UPDATE_RETRY);
		pending = PendingIntent.getBroadcast(context, 0, data, PendingIntent.FLAG_NO_CREATE);
		if (pending != null) {
			pending.cancel();
		}
	}

	/**
	 * Reports whether a retry was pending, which the receiver uses to decide whether to start an
	 * update on reconnect.
	 */
	static boolean cancelRetry(Context context) {
		final Intent data = new Intent(context, WeatherDataUpdateReceiver.class);
		data.setAction(ACTION_UPDATE_RETRY);
		PendingIntent pending = PendingIntent.getBroadcast(context, 0, data, PendingIntent.FLAG_NO_CREATE);
		if (pending != null) {
			pending.cancel();	
			return true;
		}
		return false;
	}

	static void scheduleUpdate(Context context) {
		// The preference defaults to one hour. For example, a stored I3HOURS gives 10800000 ms,
		// that is 3 × 3600000.
		final AppSettings.UpdateInterval interval = AppSettings.UpdateInterval.fromValue(
				AppSettings.getInstance().preferences.getInt("weather_update_interval", AppSettings.UpdateInterval.I1HOUR.value));
		long delay;
		switch (interval) {
		    case I30MIN:
    			delay = TimeSyncAlarm.HALF_HOUR_MS;
		        break;
			case I1HOUR:
    			delay = TimeSyncAlarm.HOUR_MS;
				break;
			case I2HOURS:
    			delay = 7200000L;
				break;
			case I3HOURS:
    			delay = 10800000L;
				break;
			case I6HOURS:
    			delay = 21600000L;
				break;
			default:
				throw new IllegalAccessError("Unknown update interval");
		}
		setAlarm(context, delay, buildPendingIntent(context, ACTION_UPDATE));
	}

	static void scheduleRetry(Context context) {
		// Replaces any pending retry, because both calls share the same slot.
		setAlarm(context, 300000L, buildPendingIntent(context, ACTION_UPDATE_RETRY));
	}

	private static PendingIntent buildPendingIntent(Context context, String action) {
		final Intent data = new Intent(context, WeatherDataUpdateReceiver.class);
		data.setAction(action);
		return PendingIntent.getBroadcast(context, 0, data, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private static void setAlarm(Context context, long delay, PendingIntent intent) {
		final AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// ELAPSED_REALTIME counts from boot and ignores wall-clock changes. This non-wakeup alarm,
		// if due while the device sleeps, fires when it next wakes. Alarms do not survive a
		// reboot, which is why the receiver also starts an update on boot.
		alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delay, intent);
	}

    public static void sendAppStarted(Context context) {
        // The broadcast is skipped while the service is already working; the receiver then also
        // checks for pending alarms.
        if (!WeatherDataUpdateService.isRunning()) {
            Intent intent = new Intent(context, WeatherDataUpdateReceiver.class);
            intent.setAction(UpdateScheduler.ACTION_APP_STARTED);
            context.sendBroadcast(intent);
        }
    }
    
    public static void requestWidgetUpdate(Context context, int widgetId) {
        // Goes straight to the service, not the receiver, so no alarm is checked or cancelled, and
        // the service does not queue this action.
        Intent intent = new Intent(context, WeatherDataUpdateService.class);
        intent.setAction(UpdateScheduler.ACTION_WIDGET_ADDED);
        intent.putExtra("widget_id", widgetId);
        context.startService(intent);
    }
}
