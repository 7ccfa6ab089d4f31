/*
 * Holds a location together with its day and hour forecasts and its current condition. download
 * fetches the forecast for the location's key and language, Base64-decodes and decrypts the body,
 * parses the JSON, and replaces both lists. A stored location is read by LocationTable without
 * forecasts, and callers then add days and hours through the add methods. The getters return the
 * live lists, so changes made through them change this object.
 */
package com.brivirel.weather.data.weather;

import android.util.Base64;

import com.brivirel.weather.data.ForecastProvider;
import com.brivirel.weather.locale.Language;
import com.brivirel.weather.remote.AesDecryptor;
import com.brivirel.weather.remote.NetworkClient;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A location with its forecast: the days and hours downloaded for it or loaded from the store, and
 * its current condition.
 */
public final class LocationWeather implements Serializable {

    /** How much of the stored forecast a load reads. */
    public enum DetailLevel { BASIC, CURRENT_WEATHER, FULL_FORECAST, HOUR_BY_HOUR_FULL_FORECAST }

    /** The forecast service, on the host of the location lookup and encoded the same way. */
    static final String FORECAST_URL = "http://locations.example/api/forecast?id=%s&lang=%s";

    /**
     * -1 means the location has no row yet; LocationTable.insertLocation sets the real id.
     */
    long locationId = -1L;
    final WeatherLocation location;
    ForecastProvider provider;
    private DayHourWeather currentWeather;
    private final ArrayList<DayWeather> days = new ArrayList<>();
    private final ArrayList<HourWeather> hours = new ArrayList<>();

    LocationWeather(WeatherLocation location, ForecastProvider provider) {
        this.location = location;
        this.provider = provider;
    }

    /** A new location's weather, with its forecast downloaded. */
    public static LocationWeather fromLocation(Language language, ForecastProvider provider, WeatherLocation location) throws Exception {
        // Sets the language on the location passed in, which also changes it for any other holder
        // of that object.
        location.language = language;
        LocationWeather weather = new LocationWeather(location, provider);
        weather.download();
        return weather;
    }

    /** Downloads the forecast of a stored location anew, in the given language. */
    public static void applyLanguage(Language language, LocationWeather weather) throws Exception {
        weather.location.language = language;
        weather.download();
    }

    private void download() throws Exception {
        // The key is needed to build the URL; without it no request is made.
        if (location.key == null) throw new IOException("No forecast id for " + location);
        // Locale.ENGLISH keeps the formatting the same whatever the device locale.
        String url = String.format(Locale.ENGLISH, FORECAST_URL, location.key, location.language.localeTag);
        // The fetched body is Base64 text; after decoding it is decrypted before JSON parsing, and
        // any failure in this chain throws.
        JSONObject json = new JSONObject(AesDecryptor.decrypt(Base64.decode(NetworkClient.getInstance().fetch(url), Base64.DEFAULT)));
        JSONArray jsonDays = json.getJSONArray("days");
        JSONArray jsonHours = json.getJSONArray("hours");
        // The lists are cleared only after both arrays were found, so a failed fetch or a missing
        // array leaves the old forecast in place.
        days.clear();
        hours.clear();
        for (int i = 0; i < jsonDays.length(); i++) days.add(DayWeather.fromJson(jsonDays.getJSONObject(i)));
        for (int i = 0; i < jsonHours.length(); i++) {
            JSONObject hour = jsonHours.getJSONObject(i);
            // Each hour is built from its u value and its object, with the dl flag taken as true
            // when the field is absent.
            hours.add(HourWeather.fromJson(hour.getLong("u"), hour, hour.optBoolean("dl", true)));
        }
        // Set only after a successful parse, so the timestamp marks the last complete download.
        location.timestampMs = System.currentTimeMillis();
    }

    public long getLocationId() {
        return locationId;
    }

    public void setCurrentCondition(DayHourWeather condition) {
        currentWeather = condition;
    }

    public DayHourWeather getCurrentWeather() {
        return currentWeather;
    }

    /** The days to store, or the days loaded. */
    public ArrayList<DayWeather> getDayWeathers() {
        // Returns the same list as getDayForecasts, not a copy.
        return days;
    }

    /** The hours to store, or the hours loaded. */
    public ArrayList<HourWeather> getHourWeathers() {
        return hours;
    }

    public ArrayList<DayWeather> getDayForecasts() {
        return days;
    }

    public void addDayForecast(DayWeather day) {
        days.add(day);
    }

    public ArrayList<HourWeather> getHourForecasts() {
        return hours;
    }

    public void addHourForecast(HourWeather hour) {
        hours.add(hour);
    }

    /** No weather, or no current condition to show. */
    public static boolean isEmpty(LocationWeather weather) {
        // Null-safe; a weather whose lists are filled still counts as empty until a current
        // condition is set.
        return weather == null || weather.currentWeather == null;
    }

    public static WeatherLocation getLocation(LocationWeather weather) {
        return weather == null ? null : weather.location;
    }
}
