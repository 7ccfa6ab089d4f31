/*
 * Combines one hour's forecast with the forecast for its day. The base weather fields (timestamp,
 * current, code, location, daylight) and the current and feels-like temperatures come from the
 * hour, while the maximum and minimum temperatures come from the day. Every temperature is
 * formatted through the Unit that the caller passes in.
 */
package com.brivirel.weather.data.weather;

import org.apache.commons.lang3.builder.ToStringBuilder;

import com.brivirel.weather.data.units.Unit;

import java.io.Serializable;

public final class DayHourWeather extends BaseWeather implements WeatherTextProvider, Serializable
{
    public final DayWeather dayWeather;
    public final HourWeather hourWeather;

    /**
     * hourWeather must not be null, because the super call reads its fields before either field is
     * assigned.
     */
    DayHourWeather(DayWeather dayWeather, HourWeather hourWeather)
    {
        super(hourWeather.timestamp, hourWeather.current, hourWeather.weatherCode, hourWeather.locationId, hourWeather.dayLight);
        this.dayWeather = dayWeather;
        this.hourWeather = hourWeather;
    }

    /**
     * The day holds the high and low, so these two calls are delegated to dayWeather rather than
     * read from the hour.
     */
    @Override
    public final String formatMaxTemp(Unit unit)
    {
        return dayWeather.formatMaxTemp(unit);
    }

    @Override
    public final String formatMinTemp(Unit unit)
    {
        return dayWeather.formatMinTemp(unit);
    }

    /**
     * @return the "Temp" value
     */
    public final String formatTemp(Unit unit)
    {
        return unit.format(hourWeather.temp);
    }

    /**
     * @return the "Feels Like" value
     */
    public final String formatFeelsLike(Unit unit)
    {
        return unit.format(hourWeather.feelsLike);
    }

    @Override
    public final String toString()
    {
        return ToStringBuilder.reflectionToString(this);
    }

}
