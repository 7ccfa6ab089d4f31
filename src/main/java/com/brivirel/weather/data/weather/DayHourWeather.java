package com.brivirel.weather.data.weather;

import org.apache.commons.lang3.builder.ToStringBuilder;

import com.brivirel.weather.data.units.Unit;

import java.io.Serializable;

/**
 * Pairs one day's weather with one hour of that day. The base fields come from the hour.
 */
public final class DayHourWeather extends BaseWeather implements WeatherTextProvider, Serializable
{
    public final DayWeather dayWeather;
    public final HourWeather hourWeather;

    DayHourWeather(DayWeather dayWeather_, HourWeather hourWeather_)
    {
        // Timestamp, current flag, weather code, location and daylight are all taken from the hour
        // record.
        super(hourWeather_.timestamp, hourWeather_.current, hourWeather_.weatherCode, hourWeather_.locationId, hourWeather_.dayLight);
        dayWeather = dayWeather_;
        hourWeather = hourWeather_;
    }

    /**
     * Max and min temperatures come from the day record. The hour record is used only for temp and
     * feels-like.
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
    public final String formatHourField(Unit unit)
    {
        return unit.format(hourWeather.temp);
    }

    /**
     * @return the "Feels Like" value
     */
    public final String formatHourOtherField(Unit unit)
    {
        return unit.format(hourWeather.feelsLike);
    }

    @Override
    public final String toString()
    {
        return ToStringBuilder.reflectionToString(this);
    }

}
