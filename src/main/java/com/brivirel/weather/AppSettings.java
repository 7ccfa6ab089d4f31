/*
 * A process-wide singleton over the default SharedPreferences. Each getter reads the preference at
 * call time, so changes show on the next call. Unit settings are stored as ints and fall back to
 * the device defaults when a setting is missing or unknown. AppContext.init must have run before
 * getInstance is first called.
 */
package com.brivirel.weather;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import com.brivirel.weather.data.metric.TemperatureMetric;
import com.brivirel.weather.data.metric.WeatherMetric;
import com.brivirel.weather.data.units.Unit;
import com.brivirel.weather.settings.defaults.DefaultUnits;

/**
 * The user's weather settings: units, time display and update interval, in the default preferences.
 */
public final class AppSettings {

    public static final String KEY_TEMPERATURE_UNIT = "unit.temperature";
    public static final String KEY_SPEED_UNIT = "unit.speed";
    public static final String KEY_DEVICE_TIME_ZONE = "time.device_zone";
    public static final String KEY_24_HOUR = "time.24_hour";

    /** How often the forecasts are refreshed. */
    public enum UpdateInterval {
        /**
         * value is the stored index, not a duration: I6HOURS is 4, not 6.
         */
        I30MIN(0), I1HOUR(1), I2HOURS(2), I3HOURS(3), I6HOURS(4);

        public final int value;

        UpdateInterval(int value) {
            this.value = value;
        }

        /** An unknown value gives the default, one hour. */
        public static UpdateInterval fromValue(int value) {
            for (UpdateInterval interval : values())
                if (interval.value == value) return interval;
            // fromValue(4) gives I6HOURS, while an unknown value such as 7 falls through to the
            // default.
            return I1HOUR;
        }
    }

    private static AppSettings instance;

    public final SharedPreferences preferences;
    /** The pressure unit once read (PressureMetric reads and keeps it). */
    public Unit pressureUnit;

    private AppSettings() {
        // Needs the context from AppContext, so that holder must be set up first.
        preferences = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance());
    }

    public static synchronized AppSettings getInstance() {
        if (instance == null) instance = new AppSettings();
        return instance;
    }

    private static Unit unit(SharedPreferences preferences, String key, Unit defaultUnit) {
        // -1 marks a missing setting; if fromType gives null for it or for any other unknown int,
        // the default unit is used.
        Unit unit = Unit.fromType(preferences.getInt(key, -1));
        return unit != null ? unit : defaultUnit;
    }

    public Unit getTemperatureUnit() {
        // A new DefaultUnits is made on each call, so the default is worked out again every time.
        return unit(preferences, KEY_TEMPERATURE_UNIT, new DefaultUnits().getTemperatureUnit());
    }

    public Unit getWindSpeedUnit() {
        return unit(preferences, KEY_SPEED_UNIT, new DefaultUnits().getWindSpeedUnit());
    }

    /** Whether times are shown in the device's time zone rather than the location's. */
    public boolean useDeviceTimeZone() {
        return preferences.getBoolean(KEY_DEVICE_TIME_ZONE, false);
    }

    /** Whether times are shown in 24-hour format; by default as the device shows them. */
    public boolean is24HourFormat() {
        // The default is the device's own 24-hour setting, read at call time, so it follows later
        // changes until the user sets the key.
        return preferences.getBoolean(KEY_24_HOUR, DateFormat.is24HourFormat(AppContext.getInstance()));
    }

    /** The two temperatures shown beside the current one: the day's low and high. */
    public TemperatureMetric[] getTemperatureMetrics() {
        return new TemperatureMetric[] { WeatherMetric.LOW_TEMP, WeatherMetric.HIGH_TEMP };
    }
}
