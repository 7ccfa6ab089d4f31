package com.brivirel.launcher;

import android.app.Application;

import com.brivirel.launcher.togles.TogglesService;
import com.brivirel.weather.AppContext;

/**
 * The app-wide set-up: runs before the subclass body, which reads {@link #instance}.
 */
public class BaseApplication extends Application {

    protected static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContext.init(this);
        LauncherApp.init(this);
        TogglesService.start(this);
    }
}
