/*
 * Holds shared time-length constants, the time server list that TimeManager walks, and a GMT date
 * formatter without an offset. scheduleAlarm is called by TimeManager when its correction changes.
 * It fires the invalidation broadcast at once and then re-registers the repeating alarm for the
 * same intent.
 */
package com.brivirel.weather.time;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Sends the data-invalidation broadcast and schedules it to repeat every quarter hour,
 * aligned to the synchronized clock.
 */
public class TimeSyncAlarm {

  public static long HOUR_MS = 3600000;
  public static long DAY_MS = HOUR_MS * 24;
  public static long MINUTE_MS = 60000;
  public static long QUARTER_HOUR_MS = MINUTE_MS * 15;
  public static long HALF_HOUR_MS = MINUTE_MS * 30;

  public final static String[] TIME_URLS = {
      "http://clock.sample-host.example/utc_now.php",
      "http://www.timeapi.org/utc/now"
  };

  static final SimpleDateFormat ISO_FORMAT;

  static {
    ISO_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
    ISO_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
  }


  public static void scheduleAlarm(Context context) {

    Intent intent = new Intent("com.brivirel.weather.time.INVALIDATE_DATA");
    // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse the same PendingIntent, so
    // setRepeating replaces the earlier alarm instead of adding a second one.
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT);
    try {
      pendingIntent.send();
    }
    catch (Exception e) {
      Log.e(TimeSyncAlarm.class.getSimpleName(), e.getMessage(), e);
    }
    AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    long startTime = TimeManager.getCurrentMillis();
    // This is the delay to the next quarter-hour boundary of corrected UTC time. At 600000 ms past
    // a boundary it is 900000 - 600000 = 300000 ms; exactly on a boundary it is a full 900000 ms.
    long delay = QUARTER_HOUR_MS - startTime % QUARTER_HOUR_MS;
    // ELAPSED_REALTIME does not wake the device, so an alarm that falls due during sleep is
    // delivered at the next wake-up. It also keeps the interval independent of wall-clock changes.
    alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
            SystemClock.elapsedRealtime() + delay,
            QUARTER_HOUR_MS,
            pendingIntent);
  }


}
