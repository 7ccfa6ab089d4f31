/*
 * Represents one hour's weather: temperature, descriptive text and optional measurements such as
 * wind, precipitation, visibility, humidity and pressure, on top of the shared BaseWeather fields.
 * fromJson fills an HourWeatherBuilder from a JSON object, taking the timestamp separately as
 * seconds and the daylight flag from its main argument; any optional measurement missing from the
 * JSON stays NaN. Parceling writes the base bundle and then the hour bundle, and CREATOR reads
 * them back in the same order through the Parcel constructor. equals compares only part of the
 * fields.
 */
package com.brivirel.weather.data.weather;

import org.apache.commons.lang3.builder.ToStringBuilder;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A entity that represent weather for a specified hour.
 */
public class HourWeather extends BaseWeather implements Parcelable, Serializable {

    /**
     * Always in fahrenheit
     */
    public final double temp;
    /**
     * Required by fromJson: a missing "txt" key throws JSONException.
     */
    public final String weatherText;
    /**
     * This and the measurements below are UNSET_VALUE (NaN) when not supplied; test them with
     * Double.isNaN, since NaN == NaN is false.
     */
    public final double feelsLike;
    public final double dewPoint;

    public final double windSpeed;
    public final double windDirection;
    public final double windChill;

    public final double precipitation;
    public final double chanceOfPrecip;

    public final double visibility;

    public final double humidity;

    public final double pressure;
    public final double pressurePrediction;

    /**
     * Package-private; reached through HourWeatherBuilder.build.
     */
    HourWeather(HourWeatherBuilder builder) {
        super(builder);

        temp = builder.temp;
        weatherText = builder.weatherText;
        feelsLike = builder.feelsLike;
        dewPoint = builder.dewPoint;
        windSpeed = builder.windSpeed;
        windDirection = builder.windDirection;
        windChill = builder.windChill;
        precipitation = builder.precipitation;
        chanceOfPrecip = builder.chanceOfPrecip;
        visibility = builder.visibility;
        humidity = builder.humidity;
        pressure = builder.pressure;
        pressurePrediction = builder.pressurePrediction;
    }

    HourWeather(Parcel parcel) {
        super(parcel);

        // Second bundle, after the one consumed by super(parcel).
        Bundle bundle = parcel.readBundle();

        // Each key must match writeToParcel exactly, or getDouble returns its 0.0 default and
        // silently replaces a NaN marker.
        temp = bundle.getDouble("tempF");
        weatherText = bundle.getString("weatherText");
        feelsLike = bundle.getDouble("feelsLikeF");
        dewPoint = bundle.getDouble("dewPointF");
        windSpeed = bundle.getDouble("windSpeedKmph");
        windDirection = bundle.getDouble("windDirDegree");
        windChill = bundle.getDouble("windChillF");
        precipitation = bundle.getDouble("precipMM");
        chanceOfPrecip = bundle.getDouble("chanceOfPrecipPercent");
        visibility = bundle.getDouble("visibilityKM");
        humidity = bundle.getDouble("humidityPercent");
        pressure = bundle.getDouble("pressureMbar");
        pressurePrediction = bundle.getDouble("pressurePrediction");

    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        // The base constructor reads its own bundle first
        Bundle baseBundle = new Bundle();
        super.writeTo(baseBundle);
        // Swapping this with the hour bundle would hand each constructor the other's keys,
        // yielding default values.
        parcel.writeBundle(baseBundle);

        Bundle bundle = new Bundle();

        bundle.putDouble("tempF", temp);
        // Bundle accepts a null string and getString returns it as null.
        bundle.putString("weatherText", weatherText);
        bundle.putDouble("feelsLikeF", feelsLike);
        bundle.putDouble("dewPointF", dewPoint);
        bundle.putDouble("windSpeedKmph", windSpeed);
        bundle.putDouble("windDirDegree", windDirection);
        bundle.putDouble("windChillF", windChill);
        bundle.putDouble("precipMM", precipitation);
        bundle.putDouble("chanceOfPrecipPercent", chanceOfPrecip);
        bundle.putDouble("visibilityKM", visibility);
        bundle.putDouble("humidityPercent", humidity);
        bundle.putDouble("pressureMbar", pressure);
        bundle.putDouble("pressurePrediction", pressurePrediction);

        parcel.writeBundle(bundle);
    }

    @Override
    public boolean equals(Object o) {
        // Only these fields are compared; text, dew point, wind, visibility, humidity, current and
        // dayLight are ignored. Double.compare treats two NaNs (a missing value) as equal.
        if (o != null && o instanceof HourWeather) {
            final HourWeather other = (HourWeather) o;
            return this.timestamp == other.timestamp
                    && this.weatherCode == other.weatherCode
                    && this.locationId == other.locationId
                    && Double.compare(this.temp, other.temp) == 0
                    && Double.compare(this.feelsLike, other.feelsLike) == 0
                    && Double.compare(this.precipitation, other.precipitation) == 0
                    && Double.compare(this.pressure, other.pressure) == 0
                    && Double.compare(this.pressurePrediction, other.pressurePrediction) == 0
                    && Double.compare(this.chanceOfPrecip, other.chanceOfPrecip) == 0;
        }
        return false;
    }

    /**
     * The Android framework uses this to rebuild instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<HourWeather> CREATOR = new Parcelable.Creator<HourWeather>() {
        public final HourWeather createFromParcel(Parcel parcel) {
            return new HourWeather(parcel);
        }

        public final HourWeather[] newArray(int size) {
            return new HourWeather[size];
        }
    };

    static final class HourWeatherBuilder extends BaseWeatherBuilder<HourWeatherBuilder> {

        /**
         * temp starts at 0.0 rather than NaN because fromJson always reads it with a required
         * getter.
         */
        double temp;
        String weatherText;
        /**
         * Optional measurements start as NaN so one a caller never sets reads as missing, not as
         * 0.
         */
        double feelsLike = UNSET_VALUE;
        double dewPoint = UNSET_VALUE;
        double windSpeed = UNSET_VALUE;
        double windDirection = UNSET_VALUE;
        double windChill = UNSET_VALUE;
        double precipitation = UNSET_VALUE;
        double chanceOfPrecip = UNSET_VALUE;
        double visibility = UNSET_VALUE;
        double humidity = UNSET_VALUE;
        double pressure = UNSET_VALUE;
        double pressurePrediction = UNSET_VALUE;

        @Override
        protected final HourWeatherBuilder self() {
            return this;
        }

        /**
         * Unlike DayWeatherBuilder, dayLight is kept as set, defaulting to false.
         */
        public final HourWeather build() {
            return new HourWeather(this);
        }
    }

    /**
     * timestamp is in seconds and becomes ms through setTimestamp, e.g. 3,600 becomes 3,600,000.
     * Missing "cod", "txt" or "t" throws JSONException; locationId stays at the builder default of
     * -1.
     */
    public static HourWeather fromJson(long timestamp, JSONObject json, boolean main) throws JSONException {
        HourWeatherBuilder builder = new HourWeatherBuilder()
                .setTimestamp(timestamp)
                .setWeatherCode(json.getInt("cod"));
        builder.weatherText = json.getString("txt");
        builder.temp = json.getDouble("t");
        // optDouble returns the NaN fallback when the key is missing or its value cannot be
        // coerced to a number.
        builder.feelsLike = json.optDouble("fL", UNSET_VALUE);
        builder.dewPoint = json.optDouble("dew", UNSET_VALUE);
        builder.windSpeed = json.optDouble("wS", UNSET_VALUE);
        builder.windDirection = json.optDouble("wD", UNSET_VALUE);
        builder.windChill = json.optDouble("wC", UNSET_VALUE);
        builder.precipitation = json.optDouble("pr", UNSET_VALUE);
        builder.chanceOfPrecip = json.optDouble("prC", UNSET_VALUE);
        builder.visibility = json.optDouble("v", UNSET_VALUE);
        builder.humidity = json.optDouble("hu", UNSET_VALUE);
        builder.pressure = json.optDouble("p", UNSET_VALUE);
        builder.pressurePrediction = json.optDouble("pP", UNSET_VALUE);
        // The main argument becomes the dayLight flag.
        return builder.setDayLight(main).build();
    }
}
