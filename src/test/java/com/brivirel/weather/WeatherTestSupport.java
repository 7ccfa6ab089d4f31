/*
 * Gives every weather test a fresh start. start() nulls the static instance fields of the weather
 * model, database manager, settings and time manager, so their next getInstance() builds new ones
 * for the current test. It then empties the file provider's root cache, starts the stub server on
 * the files under stubs/server-data and points the shared HTTP client at it. storeBerlin() must
 * run after start(), because fetching the location's details goes through that client.
 */
package com.brivirel.weather;

import com.brivirel.weather.data.DatabaseManager;
import com.brivirel.weather.data.weather.WeatherLocation;
import com.brivirel.weather.data.weather.WeatherModel;
import com.brivirel.weather.locale.Language;
import com.brivirel.weather.remote.NetworkClient;

import java.io.File;
import java.lang.reflect.Field;

import stubserver.StubServer;

/**
 * Each test's own weather store, settings and picture folders (process-wide singletons), and the stand-in
 * server in place of the weather services.
 */
public final class WeatherTestSupport {

    private WeatherTestSupport() {
    }

    /**
     * Clears a private static field by reflection. A misspelt field name throws
     * NoSuchFieldException, which fails the calling test's setup.
     */
    private static void reset(Class<?> type, String field) throws Exception {
        Field instance = type.getDeclaredField(field);
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Stores Berlin with its forecast, the way the location refresh does; ownLocation marks it as
     * the device's location. Returns its id.
     */
    public static long storeBerlin(boolean ownLocation) throws Exception {
        WeatherLocation berlin = new WeatherLocation(Language.EN, 52.5, 13.4, ownLocation, System.currentTimeMillis());
        berlin.fetchDetails();
        // The id comes from the record saveWeather returns, so it is the id the store assigned.
        return WeatherModel.getInstance().saveWeather(berlin).getLocationId();
    }

    public static StubServer start() throws Exception {
        reset(WeatherModel.class, "instance");
        reset(DatabaseManager.class, "instance");
        reset(AppSettings.class, "instance");
        reset(com.brivirel.weather.time.TimeManager.class, "instance");
        // the file provider keeps the folders of the first test's app
        Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        StubServer server = StubServer.start(new File("stubs/server-data"), 0);
        server.redirect(NetworkClient.getInstance().httpClient);
        return server;
    }
}
