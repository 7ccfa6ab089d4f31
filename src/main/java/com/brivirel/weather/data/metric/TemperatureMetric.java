/*
 * Base for temperature metrics that share the temperature unit from settings. It adds a forecast
 * path through WeatherTextProvider, and degree-suffixed forms of both the hourly and forecast
 * text, built from whatever formatValue or formatForecast a subclass supplies.
 */
package com.brivirel.weather.data.metric;

import com.brivirel.weather.AppSettings;
import com.brivirel.weather.data.units.Unit;
import com.brivirel.weather.data.weather.DayHourWeather;
import com.brivirel.weather.data.weather.WeatherTextProvider;

public abstract class TemperatureMetric extends WeatherMetric {

	TemperatureMetric(int typeCode, int baseTitle) {
		super(typeCode, baseTitle);
	}

	TemperatureMetric(int typeCode, int fullNameRes, int shortNameRes, int shorterNameRes) {
		super(typeCode, fullNameRes, shortNameRes, shorterNameRes);
	}

	@Override
	public Unit getUnit(AppSettings settings) {
		return settings.getTemperatureUnit();
	}

	/**
	 * Returns null unless a subclass overrides it, and among the classes here only the max, min,
	 * high and low metrics do.
	 */
	public String formatForecast(Unit units, WeatherTextProvider textProvider) {
		return null;
	}

	@Override
	public String formatValue(Unit units, DayHourWeather weather) {
		return null;
	}	
	
	
	public final String formatDegrees(Unit units, DayHourWeather weather) {
		// Adds the degree sign after the formatted value, so a value formatted as 21 becomes 21°.
		return formatValue(units, weather) + "\u00B0";
	}

	public final String formatDegrees(Unit units, WeatherTextProvider textProvider) {
		// This is the forecast version, building its text from formatForecast in place of
		// formatValue.
		return formatForecast(units, textProvider) + "\u00B0";
	}
}
