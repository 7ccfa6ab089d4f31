/*
 * Holds the fields shared by every weather entry (time in milliseconds, weather code, location id,
 * current and daylight flags) and lets subclasses fill them from a builder, from a Parcel, or
 * directly. Subclass builders set these values through the generic fluent setters, where self()
 * returns the concrete builder so calls chain without casts. For parceling, writeTo stores the
 * shared fields in one Bundle that the Parcel constructor reads back, so a subclass must write
 * that bundle before its own. formatTime renders a millisecond time as hour:minute text, or "-"
 * when unset.
 */
package com.brivirel.weather.data.weather;

import org.apache.commons.lang3.builder.ToStringBuilder;

import android.os.Bundle;
import android.os.Parcel;

import java.util.Calendar;

/**
 * A entity that represent weather for a specified period of time.
 */
public abstract class BaseWeather {

    /**
     * Milliseconds; the builder converts from seconds and getEpochSeconds converts back.
     */
    public final long timestamp;
    /**
     * Marker for a time that was not supplied; formatTime prints "-" for it.
     */
    public static long UNSET_TIME = -1;
    /**
     * NaN marks a missing measurement, so arithmetic on it stays NaN instead of passing for a real
     * zero.
     */
    public static double UNSET_VALUE = Double.NaN;

    public final int weatherCode;
    public final boolean dayLight;
    /**
     * True if this weather item represents current weather
     */
    public final boolean current;

    public final long locationId;

    protected BaseWeather(long timestamp, boolean current, int weatherCode, long locationId, boolean dayLight) {
        this.timestamp = timestamp;
        this.current = current;
        this.weatherCode = weatherCode;
        this.dayLight = dayLight;
        this.locationId = locationId;
    }

    protected BaseWeather(BaseWeatherBuilder builder) {
        timestamp = builder.timestamp;
        current = builder.current;
        weatherCode = builder.weatherCode;
        dayLight = builder.dayLight;
        locationId = builder.locationId;
    }

    /**
     * Reads exactly one bundle, leaving the parcel positioned at whatever a subclass wrote next.
     */
    protected BaseWeather(Parcel parcel) {
        Bundle bundle = parcel.readBundle();
        timestamp = bundle.getLong("timestamp");
        current = bundle.getBoolean("current");
        weatherCode = bundle.getInt("weatherCode");
        locationId = bundle.getLong("locationId");
        dayLight = bundle.getBoolean("dayLight");
    }

    public final void writeTo(Bundle bundle) {
        bundle.putLong("timestamp", timestamp);
        bundle.putBoolean("current", current);
        bundle.putInt("weatherCode", weatherCode);
        bundle.putLong("locationId", locationId);
        bundle.putBoolean("dayLight", dayLight);
    }

    public final long getEpochSeconds() {
        // Integer division truncates: 1,500 ms gives 1 second.
        return timestamp / 1000;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    /**
     * The recursive type parameter lets the setters declared here return the concrete subclass
     * builder through self().
     */
    protected static abstract class BaseWeatherBuilder<T extends BaseWeatherBuilder> {
        long timestamp;
        boolean current;
        int weatherCode;
        boolean dayLight;
        /**
         * Stays -1 unless setLocationId is called; neither fromJson in this package sets it.
         */
        long locationId = -1;

        protected abstract T self();

        public final T setCurrent(boolean current) {
            this.current = current;
            return self();
        }

        /**
         * Takes seconds, stores milliseconds.
         */
        public final T setTimestamp(long timestamp) {
            // For example 1,700 seconds is stored as 1,700,000 ms.
            this.timestamp = 1000 * timestamp;
            return self();
        }

        public final T setWeatherCode(int weatherCode) {
            this.weatherCode = weatherCode;
            return self();
        }

        public final T setDayLight(boolean dayLight) {
            this.dayLight = dayLight;
            return self();
        }

        public final T setLocationId(long locationId) {
            this.locationId = locationId;
            return self();
        }

    }

    public static String formatTime(Calendar calendar, long time, boolean is24Hour, String amPmText) {
        if (time == UNSET_TIME) {
            return "-";
        }
        calendar.setTimeInMillis(time);
        // HOUR runs 0 to 11, so midnight and noon both come back as 0 in 12-hour mode.
        int hour = is24Hour ? calendar.get(Calendar.HOUR_OF_DAY) : calendar.get(Calendar.HOUR);
        int minute = calendar.get(Calendar.MINUTE);
        // Turns that 0 into 12, so 00:30 in 12-hour mode prints as 12:30.
        hour = (!is24Hour && hour == 0) ? 12 : hour;
        StringBuilder result = new StringBuilder().append(hour)
                .append(":")
                .append(String.format("%02d", Integer.valueOf(minute)));
        if (!is24Hour) {
            // amPmText sits between the minutes and the marker; Calendar.AM is 0, so 13:05 gives
            // "1:05", then amPmText, then "PM".
            result.append(amPmText)
                    .append(calendar.get(Calendar.AM_PM) == 0 ? "AM" : "PM");
        }

        return result.toString();
    }
}
