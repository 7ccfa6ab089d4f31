/*
 * Sets up the app's libraries in a fixed order when the process starts. It sets the static
 * instance and app context first, then the launcher, toggles and help library, then the am3 SDK
 * with a spot built from string resources, and last the weather update trigger.
 */
package com.brivirel.launcher;

import android.app.Application;

import com.brivirel.am3.core.AmSettings;
import com.brivirel.am3.core.SdkState;
import com.brivirel.am3.core.SessionManager;
import com.brivirel.am3.core.SpotConfig;
import com.brivirel.helpmore.HelpConfig;
import com.brivirel.helpmore.HelpMoreState;
import com.brivirel.helpmore.prefs.HelpPrefs;
import com.brivirel.launcher.togles.TogglesService;
import com.brivirel.weather.AppContext;
import com.brivirel.weather.remote.UpdateScheduler;

/**
 * The app-wide set-up: runs before the subclass body, which reads {@link #instance}.
 */
public class BaseApplication extends Application {

    protected static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any init call, so code run from those calls can already read instance.
        instance = this;
        AppContext.init(this);
        LauncherApp.init(this);
        TogglesService.start(this);
        // the help library: the app names no help page or house-ads URL
        HelpMoreState.context = this;
        HelpPrefs.getInstance().context = this;
        HelpMoreState.config = new HelpConfig.Builder().build();
        // the in-app messages library: its session follows the activities
        SdkState.init(this, new AmSettings.Builder().settings);
        SpotConfig.Builder spot = new SpotConfig.Builder();
        spot.config.appKey = getString(R.string.am3_app_key);
        spot.config.configName = getString(R.string.am3_config_name);
        SessionManager.getInstance().config = spot.config;
        registerActivityLifecycleCallbacks(SessionManager.getInstance());
        // the weather data: refreshed unless an update is already scheduled
        UpdateScheduler.sendAppStarted(this);
    }
}
