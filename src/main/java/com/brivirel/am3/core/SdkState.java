package com.brivirel.am3.core;

import android.app.Application;

import com.brivirel.am3.network.ServerRequest;
import com.brivirel.am3.util.DebugConfig;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Shared SDK state and executors
 */
public final class SdkState {

    /**
     * Multi-threaded executor
     */
    private static Executor cachedExecutor = Executors.newCachedThreadPool();

    /**
     * Single-threaded executor
     */
    private static Executor singleExecutor = Executors.newSingleThreadExecutor();

    /**
     * Local access to the application
     */
    private static Application application;

    /**
     * Config passed on init
     */
    private static AmSettings config;

    private static ServerRequest storage;

    /**
     * Stores the application and the config and creates the request helper
     *
     * @param app    local access to the application
     * @param config internal config
     */
    public static void init(Application app, AmSettings config) {
        // Debug settings are applied before the application, config and request helper are stored.
        DebugConfig.configure(config.debug, config.logLevel);
        application = app;
        SdkState.config = config;
        // getStorage returns null until init has run, so every sendRequest call needs init first.
        storage = new ServerRequest(app);
    }

    /**
     * Returns the application passed on init.
     *
     * @return application
     */
    public static Application getApplication() {
        // Null until init has run.
        return application;
    }

    /**
     * Returns the config passed on init.
     *
     * @return sdk settings
     */
    public static AmSettings getConfig() {
        return config;
    }

    public static Executor getCachedExecutor() {
        // Grows threads on demand and reuses idle ones; tasks may run concurrently.
        return cachedExecutor;
    }

    public static Executor getSingleExecutor() {
        // Runs submitted tasks one at a time, in submission order.
        return singleExecutor;
    }

    public static ServerRequest getStorage() {
        return storage;
    }
}
