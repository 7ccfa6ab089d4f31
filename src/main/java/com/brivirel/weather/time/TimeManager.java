/*
 * Keeps an offset between the device clock and a server's UTC time so the rest of the app can read
 * a corrected current time. syncWithServers fetches an ISO-8601 timestamp from each of
 * TimeSyncAlarm.TIME_URLS in turn until one parses. setUtcSeconds turns that timestamp into an
 * offset from System.currentTimeMillis. updateFromElapsed later recomputes the offset from elapsed
 * realtime, so changes to the wall clock are corrected. applyTimeState stores the values and
 * reschedules the invalidation alarm whenever the offset changes; getCurrentMillis and
 * getCurrentSeconds add the offset only after a sync.
 */
package com.brivirel.weather.time;

import android.os.SystemClock;
import android.util.Log;

import com.brivirel.weather.AppContext;
import com.brivirel.weather.remote.NetworkClient;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeManager {
  public enum TimeState {

    /** The time state is not synchronized yet. */
    UNDEFINED,

    /** The time has been synchronized with a server. */
    SYNCHRONIZED

  }
  /**
   * Only applyTimeState sets this, and it only ever sets SYNCHRONIZED.
   */
  public TimeState state = TimeState.UNDEFINED;
  /**
   * UTC time in milliseconds at the last synchronization.
   */
  private long timeUtc = 0;

  /**
   * Offset in milliseconds added to {@link System#currentTimeMillis()} to get the
   * synchronized UTC time.
   */
  private long timeCorrection = 0;

  /** Elapsed realtime at the last synchronization. */
  private long elapsedBase = 0;
  /**
   * Held for a whole sweep of servers, so concurrent sync calls run their sweeps one after
   * another. The methods that write the time fields lock the instance instead.
   */
  private final Object lock = new Object();
  private static volatile TimeManager instance;

  private TimeManager() {
  }

  public static TimeManager getInstance() {
    if (instance == null) {
      synchronized (TimeManager.class) {
        if (instance == null ) {
          instance = new TimeManager();
        }
      }
    }

    return instance;
  }


  /**
   * Synchronizes with the time servers on a background thread, if the time is not
   * synchronized yet and the network is connected.
   */
  public final void syncInBackground() {
    // Returns at once. No thread is started when the time is already synchronized or there is no
    // connection.
    if (state != TimeState.SYNCHRONIZED && NetworkClient.getInstance().connected) {
      Thread thread = new Thread() {
        @Override
        public void run() {
          syncWithServers();
        }
      };
      thread.start();
    }
  }

  /**
   * Tries each time server in turn until one answers. Returns whether the time is synchronized.
   */
  public final boolean syncWithServers() {
    if (state != TimeState.SYNCHRONIZED) {
      synchronized (lock) {
        final int length = TimeSyncAlarm.TIME_URLS.length;
        for (int i = 0; i < length; i++) {
          try {
            // Any IO or parse failure moves on to the next URL; false is returned only when every
            // URL fails.
            fetchTimeFrom(TimeSyncAlarm.TIME_URLS[i]);
            return true;
          } catch (Exception e) {
            // try the next server
          }
        }
      }
      return false;
    }
    return true;
  }

  private synchronized void fetchTimeFrom(String url) throws IOException, ParseException {
    String json = NetworkClient.getInstance().fetch(url);
    // The pattern needs an explicit offset, such as +0000, after the seconds, and a missing offset
    // throws ParseException. Trailing text after a full match is tolerated, because parse(String)
    // need not consume the whole string.
    DateFormat iso8601Format = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
    iso8601Format.setTimeZone(TimeZone.getTimeZone("GMT"));
    Date date = iso8601Format.parse(json);
    setUtcMillis(date.getTime());
  }


  private synchronized void setUtcMillis(long millisUtc) {
    // Sub-second precision is dropped here; for example, 1500 ms becomes 1 s.
    long seconds = millisUtc / 1000;
    setUtcSeconds(seconds);
  }

  /**
   * Sets the current UTC time from a value in seconds. A server time that is behind the
   * device time by less than 12 seconds is ignored and the device time is used.
   */
  public final synchronized void setUtcSeconds(long seconds) {
    long millisUtc = seconds * 1000;
    long elapsedTime = SystemClock.elapsedRealtime();

    // The delta is in whole seconds. Example: a server time of 1000 s with the device at 1005400
    // ms gives -5000, which is inside the 12 s window, so the device time is kept with zero
    // correction. Any positive delta, or one of -12000 or less, is applied as is.
    long deltaMillis = (seconds - System.currentTimeMillis() / 1000) * 1000;
    if ((deltaMillis < 0) && (deltaMillis > -12000)) {
      millisUtc = System.currentTimeMillis();
      elapsedTime = SystemClock.elapsedRealtime();
      deltaMillis = 0;
    }
    applyTimeState(millisUtc, elapsedTime, deltaMillis);
  }

  /**
   * Update the UTC time values based on the elapsed time (ignoring any time adjustments from the user)
   */
  public final synchronized void updateFromElapsed() {
    // Does nothing before the first sync, because timeUtc and elapsedBase only hold meaningful
    // values after one.
    if (state != TimeState.UNDEFINED) {
      long elapsedTime = SystemClock.elapsedRealtime();
      // Projects the synced time forward by monotonic elapsed time. For example, synced at 100000
      // ms with elapsedBase 5000 and elapsed now 8000 gives 103000 ms, whatever the wall clock
      // says.
      long utcMillis = timeUtc + (elapsedTime - elapsedBase);
      long deltaMillis = utcMillis - System.currentTimeMillis();
      // Any delta under one second either way truncates to 0 s, so small drift counts as none; for
      // example, -800 ms becomes a zero correction.
      if ( (deltaMillis == 0) || ((deltaMillis/1000)==0) ) {
        utcMillis = System.currentTimeMillis();
        elapsedTime = SystemClock.elapsedRealtime();
        deltaMillis = 0;
      }
      applyTimeState(utcMillis, elapsedTime, deltaMillis);
    }
  }

  /**
   * Every call marks the state SYNCHRONIZED, even when the new correction is zero.
   */
  private synchronized void applyTimeState(long utcMillis, long elapsedTime, long deltaMillis) {
    long oldCorrection = timeCorrection;
    TimeState oldState = state;
    timeUtc = utcMillis;
    elapsedBase = elapsedTime;
    timeCorrection = deltaMillis;
    state = TimeState.SYNCHRONIZED;
    Log.d("TimeManager", "_________________________________________________");
    Log.d("TimeManager", "Time state changed: " + oldState.toString() + "->" + state.toString());
    Log.d("TimeManager", "_______mTimeUTC: " + timeUtc);
    Log.d("TimeManager", "____mDeviceTime: " + System.currentTimeMillis());
    Log.d("TimeManager", "mTimeCorrection: " + timeCorrection);
    // The broadcast and alarm reset run only when the correction actually changes. For example, a
    // first sync that yields a zero correction schedules nothing.
    if (oldCorrection != this.timeCorrection) {
      Log.d("TimeManager", "mTimeCorrection changed -> invalidate");
      TimeSyncAlarm.scheduleAlarm(AppContext.getInstance());
    }
  }


  /**
   * Returns the number of seconds passed since 1970-01-01 in UTC.
   */
  public static long getCurrentSeconds() {
    return TimeManager.getInstance().computeNow()/1000;
  }

  /**
   * Returns the number of  milliseconds passed since 1970-01-01 in UTC.
   */
  public static long getCurrentMillis() {
    return TimeManager.getInstance().computeNow();
  }


  private long computeNow() {
    // Before a sync this is the raw device clock; after one, the stored offset is added. A device
    // running 5000 ms slow therefore reads 5000 ms later.
    long currentMillis = (state == TimeState.SYNCHRONIZED) ?
            System.currentTimeMillis() + timeCorrection :
            System.currentTimeMillis();
    return currentMillis;
  }
}
