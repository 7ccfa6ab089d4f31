/*
 * Base for metrics that are shown as a time of day rather than as a number with a unit. Each
 * subclass turns a location and one day's data into a time string in formatAstro.
 */
package com.brivirel.weather.data.metric;

import com.brivirel.weather.AppSettings;
import com.brivirel.weather.data.units.Unit;
import com.brivirel.weather.data.weather.DayHourWeather;
import com.brivirel.weather.data.weather.WeatherLocation;

public abstract class AstroMetric extends WeatherMetric {

	AstroMetric(int typeCode, int fullNameRes, int shortNameRes, int shorterNameRes) {
		super(typeCode, fullNameRes, shortNameRes, shorterNameRes);
	}

	/**
	 * Always returns <code>null</code>. 
	 */
	@Override
	public Unit getUnit(AppSettings settings) {
		return null;
	}

	/**
	 * Produces the displayed text from the location's calendar and the day's record.
	 */
	public abstract String formatAstro(WeatherLocation location, DayHourWeather weather);
}
