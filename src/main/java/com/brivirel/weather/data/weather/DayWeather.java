/*
 * Represents one day's forecast: minimum and maximum temperature plus sun and moon rise and set
 * times in milliseconds, on top of the shared BaseWeather fields. fromJson reads a JSON object
 * into a DayWeatherBuilder whose build forces the daylight flag on. Parceling writes the base
 * bundle and then the day bundle, and CREATOR reads them back in that order through the Parcel
 * constructor. Temperatures are turned into display text through a caller-supplied Unit.
 */
package com.brivirel.weather.data.weather;

import org.apache.commons.lang3.builder.ToStringBuilder;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.brivirel.weather.data.units.Unit;

/**
 * A entity that represent weather for a specified day.
 */
public class DayWeather extends BaseWeather implements Parcelable, WeatherTextProvider, Serializable {

    /**
     * Parceled under "tempMinF"; the key must match in writeToParcel and the Parcel constructor.
     */
    public final double tempMin;
    public final double tempMax;

    /**
     * These four hold milliseconds, or UNSET_TIME (-1) when the JSON had no value.
     */
    public final long sunrise;
    public final long sunset;
    public final long moonrise;
    public final long moonset;

    /**
     * Package-private; reached through DayWeatherBuilder.build.
     */
    DayWeather(DayWeatherBuilder builder) {
        super(builder);

        tempMin = builder.tempMin;
        tempMax = builder.tempMax;
        sunrise = builder.sunrise;
        sunset = builder.sunset;
        moonrise = builder.moonrise;
        moonset = builder.moonset;
    }

    DayWeather(Parcel parcel) {
        super(parcel);

        // Second bundle in the parcel, written after the base bundle by writeToParcel.
        Bundle bundle = parcel.readBundle();

        tempMin = bundle.getDouble("tempMinF");
        tempMax = bundle.getDouble("tempMaxF");
        sunrise = bundle.getLong("sunrise");
        sunset = bundle.getLong("sunset");
        moonrise = bundle.getLong("moonrise");
        moonset = bundle.getLong("moonset");

    }

    @Override
    public String formatMaxTemp(Unit unit) {
        // The text comes entirely from Unit.format; this class passes the raw stored value.
        return unit.format(tempMax);
    }

    @Override
    public String formatMinTemp(Unit unit) {
        return unit.format(tempMin);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public boolean equals(Object o) {
        // current and dayLight are not compared. Double.compare treats two NaNs as equal.
        if (o != null && o instanceof DayWeather) {
            DayWeather other = (DayWeather) o;
            // Rise and set times compare exactly, so two UNSET_TIME values count as equal.
            return this.timestamp == other.timestamp && this.weatherCode == other.weatherCode
                    && this.locationId == other.locationId && Double.compare(this.tempMin, other.tempMin) == 0
                    && Double.compare(this.tempMax, other.tempMax) == 0 && this.sunrise == other.sunrise
                    && this.sunset == other.sunset && this.moonrise == other.moonrise
                    && this.moonset == other.moonset;

        }
        return false;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        // The base constructor reads its own bundle first
        Bundle baseBundle = new Bundle();
        super.writeTo(baseBundle);
        // If swapped with the day bundle, the base constructor would read the wrong bundle and get
        // default values for its keys.
        parcel.writeBundle(baseBundle);

        Bundle bundle = new Bundle();

        bundle.putDouble("tempMinF", tempMin);
        bundle.putDouble("tempMaxF", tempMax);
        bundle.putLong("sunrise", sunrise);
        bundle.putLong("sunset", sunset);
        bundle.putLong("moonrise", moonrise);
        bundle.putLong("moonset", moonset);

        parcel.writeBundle(bundle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Android framework uses this to rebuild instances; createFromParcel goes through the
     * Parcel constructor, which consumes both bundles.
     */
    public static final Parcelable.Creator<DayWeather> CREATOR = new Parcelable.Creator<DayWeather>() {
        public final DayWeather createFromParcel(Parcel parcel) {
            return new DayWeather(parcel);
        }

        public final DayWeather[] newArray(int size) {
            return new DayWeather[size];
        }
    };

    static final class DayWeatherBuilder extends BaseWeatherBuilder<DayWeatherBuilder> {

        double tempMin;
        double tempMax;
        /**
         * Rise and set times default to UNSET_TIME so a day without them formats as "-".
         */
        long sunrise = UNSET_TIME;
        long sunset = UNSET_TIME;
        long moonrise = UNSET_TIME;
        long moonset = UNSET_TIME;

        @Override
        protected final DayWeatherBuilder self() {
            return this;
        }

        public final DayWeatherBuilder withSunrise(long value) {
            // UNSET_TIME passes through unchanged so the marker survives; any other value goes
            // from seconds to ms, e.g. 1,700 becomes 1,700,000.
            sunrise = value == UNSET_TIME ? value : 1000 * value;
            return this;
        }

        public final DayWeatherBuilder withSunset(long value) {
            sunset = value == UNSET_TIME ? value : 1000 * value;
            return this;
        }

        public final DayWeatherBuilder withMoonrise(long value) {
            moonrise = value == UNSET_TIME ? value : 1000 * value;
            return this;
        }

        public final DayWeatherBuilder withMoonset(long value) {
            moonset = value == UNSET_TIME ? value : 1000 * value;
            return this;
        }

        public final DayWeather build() {
            // Every built day is marked as daylight, overriding any earlier setDayLight call.
            setDayLight(true);
            return new DayWeather(this);
        }
    }

    /**
     * Required keys use getLong, getInt and getDouble and throw JSONException when absent; the
     * four rise and set keys use optLong with UNSET_TIME as fallback. The "u" value is taken as
     * seconds by setTimestamp, and locationId stays at the builder default of -1.
     */
    static DayWeather fromJson(JSONObject json) throws JSONException {
        DayWeatherBuilder builder = new DayWeatherBuilder()
                .setTimestamp(json.getLong("u"))
                .setWeatherCode(json.getInt("cod"));
        // The builder has no setters for temperatures, so they are assigned directly as
        // package-private fields.
        builder.tempMin = json.getDouble("tMi");
        builder.tempMax = json.getDouble("tMa");
        return builder
                .withSunrise(json.optLong("sr", UNSET_TIME))
                .withSunset(json.optLong("ss", UNSET_TIME))
                .withMoonrise(json.optLong("mr", UNSET_TIME))
                .withMoonset(json.optLong("ms", UNSET_TIME))
                .build();
    }
}
