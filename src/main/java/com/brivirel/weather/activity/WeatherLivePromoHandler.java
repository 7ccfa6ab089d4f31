/*
 * Handles a broadcast by opening the companion weather app, trying the paid package first and then
 * the free one, and does nothing if neither is installed.
 */
package com.brivirel.weather.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivirel.weather.App;

public class WeatherLivePromoHandler extends BroadcastReceiver {

    /**
     * Order matters: the first entry that launches wins.
     */
    private static final String[] livePackages = {
            "com.brivirel.weatherlive",
            "com.brivirel.weatherlive.free"
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        // launch the first installed package
        for (String packageName : livePackages) {
            try {
                // launchPackage throws when the package isn't installed, which moves on to the
                // next name; break stops after the first successful launch.
                App.appStore.launchPackage(context, packageName);
                break;
            }
            catch (Exception ignored) {
            }
        }
    }
}
