/*
 * Handles taps on the toggles notification. For ACTION_TOGGLE it decodes the toggle type from the
 * extra and flips or cycles the matching system setting through a fresh ToggleController. For some
 * toggles it then closes the system dialogs so that an opened screen is visible. Whatever the
 * action, it rebuilds the notification and reposts it under the same ID when the notification
 * setting is on, so the icons reflect the new state.
 */
package com.brivirel.launcher.togles;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.brivirel.launcher.LauncherApp;
import com.brivirel.launcher.Launcher;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ToggleBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("TAG", "onReceive " + action);

        ToggleController toggleController = new ToggleController(context);

        boolean closeDialogs = false;
        if (ToggleNotification.ACTION_TOGGLE.equals(action)) {
            // A missing extra yields -1, and fromCode returns null for any unknown code; in that
            // case no setting changes.
            ToggleController.ToggleType toggleType = ToggleController.ToggleType.fromCode(intent.getIntExtra(ToggleNotification.EXTRA_TOGGLE_TYPE, -1));
            if (toggleType != null)
                switch (toggleType) {
                    case WIFI:
                        // The target state is the inverse of the current one, read before any
                        // change is made.
                        boolean wifiEnabled = !toggleController.isWifiEnabled();
                        WifiManager wifiManager = (WifiManager) toggleController.context.getSystemService(Context.WIFI_SERVICE);
                        wifiManager.setWifiEnabled(wifiEnabled);
                        break;
                    case DATA:
                        // isMobileDataEnabled returns false when its reflective call fails, so in
                        // that case this toggle always asks to enable data.
                        boolean dataEnabled = !toggleController.isMobileDataEnabled();
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            // Switch mobile data through the hidden connectivity service.
                            ConnectivityManager dataManager = (ConnectivityManager) toggleController.context.getSystemService(Context.CONNECTIVITY_SERVICE);
                            try {
                                // Reads the private mService field of ConnectivityManager and
                                // calls setMobileDataEnabled on that object by reflection. Any
                                // failure in a lookup or in the call only prints a stack trace and
                                // leaves data unchanged.
                                Field iConnectivityManagerField = Class.forName(dataManager.getClass().getName()).getDeclaredField("mService");
                                iConnectivityManagerField.setAccessible(true);
                                Object iConnectivityManager = iConnectivityManagerField.get(dataManager);
                                Method setMobileDataEnabledMethod = Class.forName(iConnectivityManager.getClass().getName())
                                        .getDeclaredMethod("setMobileDataEnabled", boolean.class);
                                setMobileDataEnabledMethod.setAccessible(true);
                                setMobileDataEnabledMethod.invoke(iConnectivityManager, dataEnabled);
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            } catch (NoSuchFieldException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            } catch (NoSuchMethodException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // From Lollipop on, no setting is written; a settings screen is opened
                            // in a new task instead, since a receiver context has no task of its
                            // own.
                            Intent dataIntent = new Intent();
                            dataIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            dataIntent.setAction(Settings.ACTION_DATA_ROAMING_SETTINGS);
                            toggleController.context.startActivity(dataIntent);
                        }
                        // Set in both branches, so the dialogs close even when data was switched
                        // in place.
                        closeDialogs = true;
                        break;
                    case SOUND:
                        int ringerMode = toggleController.getRingerMode();
                        // Ringer modes cycle from normal to vibrate to silent and back to normal;
                        // any other mode is left unchanged.
                        switch (ringerMode) {
                            case AudioManager.RINGER_MODE_NORMAL:
                                toggleController.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                                break;
                            case AudioManager.RINGER_MODE_SILENT:
                                toggleController.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                                break;
                            case AudioManager.RINGER_MODE_VIBRATE:
                                toggleController.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                                break;
                        }
                        break;
                    case BRIGHTNESS:
                        // -1 marks a setting that could not be read; when the mode is unknown,
                        // nothing is changed.
                        int brightnessMode = Settings.System.getInt(toggleController.context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1);
                        int brightness = Settings.System.getInt(toggleController.context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
                        if (brightnessMode != -1) {
                            // Brightness cycles through 25, 63, 127, 255 and automatic, then back
                            // to 25. From automatic it goes to the lowest level; in manual mode it
                            // moves to the first level above the current value. For example, a
                            // manual value of 100 is below 127, so it becomes 127. Exactly 255
                            // switches to automatic, and a value above 255 matches no branch, so
                            // nothing changes.
                            if (brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                                toggleController.setScreenBrightness(ToggleController.BrightnessLevel.BRIGHTNESS_10);
                            } else {
                                if (brightness < ToggleController.BrightnessLevel.BRIGHTNESS_10.brightnessValue)
                                    toggleController.setScreenBrightness(ToggleController.BrightnessLevel.BRIGHTNESS_10);
                                else if (brightness < ToggleController.BrightnessLevel.BRIGHTNESS_25.brightnessValue)
                                    toggleController.setScreenBrightness(ToggleController.BrightnessLevel.BRIGHTNESS_25);
                                else if (brightness < ToggleController.BrightnessLevel.BRIGHTNESS_50.brightnessValue)
                                    toggleController.setScreenBrightness(ToggleController.BrightnessLevel.BRIGHTNESS_50);
                                else if (brightness < ToggleController.BrightnessLevel.BRIGHTNESS_100.brightnessValue)
                                    toggleController.setScreenBrightness(ToggleController.BrightnessLevel.BRIGHTNESS_100);
                                else if (brightness == ToggleController.BrightnessLevel.BRIGHTNESS_100.brightnessValue)
                                    toggleController.setScreenBrightness(ToggleController.BrightnessLevel.BRIGHTNESS_AUTO);
                            }
                        }
                        break;
                    case FLY_MODE:
                        boolean airplaneModeOn = !toggleController.isAirplaneModeOn();
                        // Above Jelly Bean, airplaneModeOn is not used and the user switches the
                        // mode on the opened screen. resolveActivity checks for a handler before
                        // the start, and the catch covers a start that still fails.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                            // Open the airplane mode settings, falling back to the wireless settings.
                            try {
                                PackageManager packageManager = toggleController.context.getPackageManager();
                                Intent airplaneIntent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                                if (airplaneIntent.resolveActivity(packageManager) == null)
                                    airplaneIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                                airplaneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                toggleController.context.startActivity(airplaneIntent);
                            } catch (ActivityNotFoundException e) {
                                Log.e(ToggleController.TAG, "setFlyModeEnabled", e);
                            }
                        } else {
                            // On older releases the value is written to Settings.System as 1 or 0,
                            // and ACTION_AIRPLANE_MODE_CHANGED is broadcast with the new state in
                            // the state extra, so listeners learn of the change.
                            ContentResolver contentResolver = toggleController.context.getContentResolver();
                            Settings.System.putInt(contentResolver, Settings.System.AIRPLANE_MODE_ON, airplaneModeOn ? 1 : 0);
                            Intent airplaneChangedIntent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                            airplaneChangedIntent.putExtra("state", airplaneModeOn);
                            toggleController.context.sendBroadcast(airplaneChangedIntent);
                        }
                        closeDialogs = true;
                        break;
                    case HOME:
                        // Brings the Launcher activity forward with ACTION_MAIN; NEW_TASK is
                        // needed because the start comes from a receiver context.
                        Intent homeIntent = new Intent(toggleController.context, Launcher.class);
                        homeIntent.setAction(Intent.ACTION_MAIN);
                        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        toggleController.context.startActivity(homeIntent);
                        closeDialogs = true;
                        break;
                }
            // Sent only after the data, airplane mode and home toggles, so the notification shade
            // closes over what they opened or changed.
            if (closeDialogs)
                context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }

        // Runs for every broadcast, not only ACTION_TOGGLE. Reposting under ToggleNotification.ID
        // replaces the notification already shown, and its icons are read from the current system
        // state.
        if (LauncherApp.getInstance().settings.isShowTogglesNotification()) {
            NotificationManager notificationManager = (NotificationManager) toggleController.context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(ToggleNotification.ID, ToggleNotification.buildNotification(toggleController.context));
        }
    }

}
