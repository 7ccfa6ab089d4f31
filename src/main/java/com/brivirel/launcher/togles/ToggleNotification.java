/*
 * Builds the ongoing toggles notification from a custom RemoteViews layout. Each button gets a
 * broadcast PendingIntent carrying ACTION_TOGGLE and its toggle code, which
 * ToggleBroadcastReceiver handles, and tapping the body opens the Launcher. Icons are chosen from
 * the system state read through ToggleController at build time, so the notification must be
 * rebuilt after each change to stay current. The receiver and TogglesService both post it under
 * ID.
 */
package com.brivirel.launcher.togles;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RemoteViews;

import com.brivirel.launcher.R;
import com.brivirel.launcher.Launcher;

public final class ToggleNotification {

    /**
     * Used both as the notification ID, so reposting replaces the notification rather than adding
     * one, and as the request code of the launcher PendingIntent.
     */
    public static final int ID = 1234;

    /**
     * Broadcast action shared by every toggle button; the toggle itself travels in
     * EXTRA_TOGGLE_TYPE as a ToggleType code.
     */
    public static final String ACTION_TOGGLE = "com.brivirel.launcher.ACTION_TOGGLE";
    public static final String EXTRA_TOGGLE_TYPE = "extra_toggle_type";

    public static Notification buildNotification(Context context) {
        Intent openActivityIntent = new Intent(context, Launcher.class);
        final PendingIntent openActivityPI = PendingIntent.getActivity(context, ID, openActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_toggles);

        Intent wifiToggleIntent = new Intent(ACTION_TOGGLE);
        wifiToggleIntent.putExtra(EXTRA_TOGGLE_TYPE, ToggleController.ToggleType.WIFI.code);
        // The toggle code doubles as the request code. The six intents differ only in their extra,
        // which PendingIntent matching ignores. With a single request code they would share one
        // PendingIntent, and FLAG_UPDATE_CURRENT would leave every button carrying the last extra.
        final PendingIntent wifiToggleCardPI = PendingIntent.getBroadcast(context, ToggleController.ToggleType.WIFI.code,
                wifiToggleIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent networkToggleIntent = new Intent(ACTION_TOGGLE);
        networkToggleIntent.putExtra(EXTRA_TOGGLE_TYPE, ToggleController.ToggleType.DATA.code);
        final PendingIntent networkToggleCardPI = PendingIntent.getBroadcast(context, ToggleController.ToggleType.DATA.code,
                networkToggleIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent volumeToggleIntent = new Intent(ACTION_TOGGLE);
        volumeToggleIntent.putExtra(EXTRA_TOGGLE_TYPE, ToggleController.ToggleType.SOUND.code);
        final PendingIntent volumeToggleCardPI = PendingIntent.getBroadcast(context, ToggleController.ToggleType.SOUND.code,
                volumeToggleIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent brightnessToggleIntent = new Intent(ACTION_TOGGLE);
        brightnessToggleIntent.putExtra(EXTRA_TOGGLE_TYPE, ToggleController.ToggleType.BRIGHTNESS.code);
        final PendingIntent brightnessToggleCardPI = PendingIntent.getBroadcast(context, ToggleController.ToggleType.BRIGHTNESS.code,
                brightnessToggleIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent flyModeToggleIntent = new Intent(ACTION_TOGGLE);
        flyModeToggleIntent.putExtra(EXTRA_TOGGLE_TYPE, ToggleController.ToggleType.FLY_MODE.code);
        final PendingIntent flyModeToggleCardPI = PendingIntent.getBroadcast(context, ToggleController.ToggleType.FLY_MODE.code,
                flyModeToggleIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent homeToggleIntent = new Intent(ACTION_TOGGLE);
        homeToggleIntent.putExtra(EXTRA_TOGGLE_TYPE, ToggleController.ToggleType.HOME.code);
        final PendingIntent homeToggleCardPI = PendingIntent.getBroadcast(context, ToggleController.ToggleType.HOME.code,
                homeToggleIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Each view ID is bound to its own PendingIntent; the IDs must match views in
        // notification_toggles.
        contentView.setOnClickPendingIntent(R.id.iv_toggle_wifi, wifiToggleCardPI);
        contentView.setOnClickPendingIntent(R.id.iv_toggle_network, networkToggleCardPI);
        contentView.setOnClickPendingIntent(R.id.iv_toggle_ringtone, volumeToggleCardPI);
        contentView.setOnClickPendingIntent(R.id.iv_toggle_brightness, brightnessToggleCardPI);
        contentView.setOnClickPendingIntent(R.id.iv_toggle_flymode, flyModeToggleCardPI);
        contentView.setOnClickPendingIntent(R.id.iv_home, homeToggleCardPI);

        ToggleController toggleController = new ToggleController(context);

        // The Wi-Fi and data icons use the enabled or disabled drawable for the current state; a
        // failed data lookup shows the disabled icon.
        int imageRes = toggleController.isWifiEnabled() ? R.drawable.widget_wifi : R.drawable.widget_wifi_disabled;
        contentView.setImageViewResource(R.id.iv_toggle_wifi, imageRes);

        imageRes = toggleController.isMobileDataEnabled() ? R.drawable.widget_network : R.drawable.widget_network_disabled;
        contentView.setImageViewResource(R.id.iv_toggle_network, imageRes);

        int ringerMode = toggleController.getRingerMode();
        // Unknown ringer modes fall back to the normal volume icon.
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_NORMAL:
                imageRes = R.drawable.widget_volume;
                break;
            case AudioManager.RINGER_MODE_SILENT:
                imageRes = R.drawable.widget_volume_disabled;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                imageRes = R.drawable.widget_volume_vibrate;
                break;
            default:
                imageRes = R.drawable.widget_volume;
                break;
        }
        contentView.setImageViewResource(R.id.iv_toggle_ringtone, imageRes);

        ToggleController.BrightnessLevel brightnessLevel = null;
        // -1 means the setting could not be read. An unreadable mode takes the manual branch, and
        // an unreadable brightness shows the lowest icon.
        int brightnessMode = Settings.System.getInt(toggleController.context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1);
        int brightness = Settings.System.getInt(toggleController.context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);

        // Automatic mode always shows the auto icon, whatever brightness is stored.
        if (brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            brightnessLevel = ToggleController.BrightnessLevel.BRIGHTNESS_AUTO;
        } else {
            // Picks the smallest level whose value is at least the current brightness. For
            // example, 100 is above 63 but not above 127, so the 50 icon is shown. A value above
            // 255 falls back to the 25 icon.
            if (brightness <= ToggleController.BrightnessLevel.BRIGHTNESS_10.brightnessValue)
                brightnessLevel = ToggleController.BrightnessLevel.BRIGHTNESS_10;
            else if (brightness <= ToggleController.BrightnessLevel.BRIGHTNESS_25.brightnessValue) {
                brightnessLevel = ToggleController.BrightnessLevel.BRIGHTNESS_25;
            } else if (brightness <= ToggleController.BrightnessLevel.BRIGHTNESS_50.brightnessValue) {
                brightnessLevel = ToggleController.BrightnessLevel.BRIGHTNESS_50;
            } else if (brightness <= ToggleController.BrightnessLevel.BRIGHTNESS_100.brightnessValue) {
                brightnessLevel = ToggleController.BrightnessLevel.BRIGHTNESS_100;
            } else {
                brightnessLevel = ToggleController.BrightnessLevel.BRIGHTNESS_25;
            }
        }

        switch (brightnessLevel) {
            case BRIGHTNESS_10:
                imageRes = R.drawable.widget_brightness_10;
                break;
            case BRIGHTNESS_25:
                imageRes = R.drawable.widget_brightness_25;
                break;
            case BRIGHTNESS_50:
                imageRes = R.drawable.widget_brightness_50;
                break;
            case BRIGHTNESS_100:
                imageRes = R.drawable.widget_brightness_100;
                break;
            case BRIGHTNESS_AUTO:
                imageRes = R.drawable.widget_brightness_auto;
                break;
            default:
                imageRes = R.drawable.widget_brightness_10;
                break;
        }
        contentView.setImageViewResource(R.id.iv_toggle_brightness, imageRes);
        // The airplane icon follows Settings.Global or Settings.System, depending on the release,
        // as read by isAirplaneModeOn.
        imageRes = toggleController.isAirplaneModeOn() ? R.drawable.widget_flymode : R.drawable.widget_flymode_disabled;
        contentView.setImageViewResource(R.id.iv_toggle_flymode, imageRes);

        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // The mobile data toggle is shown only for phones with a ready SIM card.
        if (manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
            // On a phone, any SIM state other than ready, such as absent or locked, hides the
            // whole data container, not just its icon.
            int visibility = ((TelephonyManager.SIM_STATE_READY == manager.getSimState())) ? View.VISIBLE : View.GONE;
            contentView.setViewVisibility(R.id.container_toggle_network, visibility);
        } else {
            contentView.setViewVisibility(R.id.container_toggle_network, View.GONE);
        }

        // Ongoing keeps the notification from being swiped away; tapping outside the buttons fires
        // openActivityPI.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setCategory(Notification.CATEGORY_STATUS)
                .setSmallIcon(R.drawable.ic_statusbar)
                .setContentIntent(openActivityPI)
                .setOngoing(true);

        // The custom view replaces the standard content layout, so no title or text is set.
        notificationBuilder.setContent(contentView);
        return notificationBuilder.build();
    }

}
