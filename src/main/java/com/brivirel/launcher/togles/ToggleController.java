/*
 * Reads and writes the system settings behind the notification toggles. Ringer mode goes through
 * AudioManager, Wi-Fi through WifiManager, mobile data through reflection, and airplane mode and
 * screen brightness through Settings. Each method fetches its system service on every call, so an
 * instance holds no state beyond the context. The two enums map notification codes to toggles and
 * brightness levels to raw values.
 */
package com.brivirel.launcher.togles;

import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

public class ToggleController {
    final static String TAG = ToggleController.class.getSimpleName();
    
    Context context;

    public ToggleController(Context context) {
        // Keeps the application context, so a controller built from a receiver or service context
        // does not hold on to that shorter-lived object.
        this.context = context.getApplicationContext();
    }

    public final void setRingerMode(int mode) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setRingerMode(mode);
    }

    public final int getRingerMode() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getRingerMode();
    }

    public final boolean isWifiEnabled() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    public final boolean isMobileDataEnabled() {
        ConnectivityManager dataManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        Method dataMtd = null;
        boolean mobileDataEnabled = false;
        try {
            // Calls the hidden getMobileDataEnabled method by name. Any failure, including a null
            // result when it is unboxed, is caught and reported as disabled.
            dataMtd = Class.forName(dataManager.getClass().getName()).getDeclaredMethod("getMobileDataEnabled");
            dataMtd.setAccessible(true);
            mobileDataEnabled = (Boolean) dataMtd.invoke(dataManager);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mobileDataEnabled;
    }

    public final boolean isAirplaneModeOn() {
        boolean enabled;

        // Airplane mode lives in Settings.Global from API 17 on and in Settings.System before
        // that; a missing value reads as 0, meaning off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            enabled = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        else
            enabled = Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
        return enabled;
    }

    public final void setScreenBrightness(BrightnessLevel brightnessLevel) {
        // A fixed level first switches to manual mode so that the written value takes effect.
        // Automatic mode first writes a brightness of 1 and then turns the automatic mode on.
        if (brightnessLevel != BrightnessLevel.BRIGHTNESS_AUTO) {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightnessLevel.brightnessValue);
        } else {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 1);
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        }
    }

    public static enum ToggleType {
        WIFI(0),
        DATA(1),
        SOUND(2),
        BRIGHTNESS(3),
        FLY_MODE(4),
        HOME(5);

        int code;

        ToggleType(int code) {
            this.code = code;
        }

        /**
         * Searches the values in order and returns null when no toggle has the code, so callers
         * must check the result.
         */
        public static ToggleType fromCode(int code) {
            for (ToggleType toggleType : ToggleType.values())
                if (toggleType.code == code)
                    return toggleType;
            return null;
        }
    }

    public static enum BrightnessLevel {
        /**
         * The second argument is the raw value written to SCREEN_BRIGHTNESS, rising to 255.
         * BRIGHTNESS_AUTO shares 255, but setScreenBrightness never writes that value for it.
         */
        BRIGHTNESS_10(0, 25),
        BRIGHTNESS_25(1, 63),
        BRIGHTNESS_50(2, 127),
        BRIGHTNESS_100(3, 255),
        BRIGHTNESS_AUTO(4, 255);

        private int index;
        int brightnessValue;

        private BrightnessLevel(int index, int brightnessValue) {
            this.index = index;
            this.brightnessValue = brightnessValue;
        }
    }
}
