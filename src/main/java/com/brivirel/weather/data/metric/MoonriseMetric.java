/*
 * Moonrise metric with no unit and no numeric value. It shows the day's moonrise as a clock time
 * in the location's calendar, in 12- or 24-hour form as the app settings choose.
 */
package com.brivirel.weather.data.metric;

import java.util.Calendar;

import com.brivirel.weather.AppSettings;
import com.brivirel.weather.ResourceIds.StringIds;
import com.brivirel.weather.data.units.Unit;
import com.brivirel.weather.data.weather.DayHourWeather;
import com.brivirel.weather.data.weather.WeatherLocation;

public final class MoonriseMetric extends AstroMetric {

	MoonriseMetric() {
		super(MetricType.MOONRISE.code, StringIds.moonrise, StringIds.moonrise_short, StringIds.moonrise_shorter);
	}

	@Override
	public final Unit getUnit(AppSettings settings) {
		return null;
	}

	@Override
	public final String formatValue(Unit units, DayHourWeather weather) {
		// Callers on the generic format path get a dash, and the time itself comes only from
		// formatAstro.
		return "-";
	}

	@Override
	public final String formatAstro(WeatherLocation location, DayHourWeather weather) {
		AppSettings settings = AppSettings.getInstance();
		// Settings come from the shared instance rather than a parameter, and the
		// useDeviceTimeZone flag is handed on to choose the calendar.
		Calendar locCalendar = WeatherLocation.getCalendar(location, settings.useDeviceTimeZone());
		return DayHourWeather.formatTime(locCalendar, weather.dayWeather.moonrise, settings.is24HourFormat(), " ");
	}
}
