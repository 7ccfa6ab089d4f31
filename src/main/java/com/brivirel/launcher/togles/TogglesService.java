/*
 * Keeps the toggles notification posted while the service runs. Each start command cancels and
 * reposts it if the setting is on, and destroying the service removes it. start goes through
 * startIfEnabled without force, so the preference decides, while stop ends the service and with it
 * the notification.
 */
package com.brivirel.launcher.togles;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.brivirel.launcher.LauncherApp;

public class TogglesService extends Service {

    public static void start(Context context) {
        startIfEnabled(context, false);
    }

    public static void startIfEnabled(Context context, boolean force) {
        // force skips the preference check and starts the service even when the notification is
        // off; onStartCommand still checks the preference and then posts nothing.
        if (force || LauncherApp.getInstance().settings.isShowTogglesNotification())
            context.startService(new Intent(context, TogglesService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, TogglesService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (LauncherApp.getInstance().settings.isShowTogglesNotification()) {
            NotificationManager notificationManager = (NotificationManager) (getSystemService(NOTIFICATION_SERVICE));
            notificationManager.cancel(ToggleNotification.ID);
            notificationManager.notify(ToggleNotification.ID, ToggleNotification.buildNotification(this));
        }
        // START_STICKY asks the system to recreate the service after it is killed; the intent may
        // then be null, which this method never reads.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        NotificationManager notificationManager = (NotificationManager) (getSystemService(NOTIFICATION_SERVICE));
        notificationManager.cancel(ToggleNotification.ID);
        super.onDestroy();
    }

}
