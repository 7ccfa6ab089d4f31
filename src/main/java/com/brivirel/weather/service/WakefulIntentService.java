/*
 * Keeps the CPU awake while queued intents are handled on the IntentService worker thread, using
 * one reference-counted partial wake lock shared by all subclasses. onStartCommand takes one
 * reference per delivered intent before queuing it. onHandleIntent releases one after the
 * subclass's handleWork returns or throws, so the lock stays held until the queue drains.
 */
package com.brivirel.weather.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

public abstract class WakefulIntentService extends IntentService {
  private static volatile PowerManager.WakeLock wakeLock = null;

  public WakefulIntentService(String name) {
    super(name);
    setIntentRedelivery(true);
  }

  protected abstract void handleWork(Intent intent);

  /**
   * Synchronized so that concurrent first calls create only one static lock; every later call
   * returns that same instance.
   */
  protected synchronized static PowerManager.WakeLock acquireWakeLock(Context context) {
    if (wakeLock == null) {
      PowerManager mgr = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
      wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.brivirel.weather" + WakefulIntentService.class.getSimpleName());
      wakeLock.setReferenceCounted(true);
    }
    return wakeLock;
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    PowerManager.WakeLock lock = acquireWakeLock(getApplicationContext());
    // One reference per intent: onHandleIntent releases one after each intent's work.
    lock.acquire();
    super.onStartCommand(intent, flags, startId);
    return START_REDELIVER_INTENT;
  }

  @Override protected final void onHandleIntent(Intent intent) {
    try {
      handleWork(intent);
    } finally {
      PowerManager.WakeLock lock = acquireWakeLock(getApplicationContext());
      if (lock.isHeld()) {
        try {
          lock.release();
        } catch (Exception e) {
          Log.e(WakefulIntentService.class.getSimpleName(), e.getMessage(), e);
        }
      }
    }
  }
}
