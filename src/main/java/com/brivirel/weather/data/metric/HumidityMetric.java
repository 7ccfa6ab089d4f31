/*
 * Humidity metric that is always shown in percent and formats the humidity field of the hour's
 * record.
 */
package com.brivirel.weather.data.metric;

import com.brivirel.weather.AppSettings;
import com.brivirel.weather.ResourceIds.StringIds;
import com.brivirel.weather.data.units.Unit;
import com.brivirel.weather.data.weather.DayHourWeather;

public final class HumidityMetric extends WeatherMetric {

	HumidityMetric() {
		super(MetricType.HUMIDITY.code, StringIds.humidity, StringIds.humidity_short, StringIds.humidity_shorter);
	}

	@Override
	public final Unit getUnit(AppSettings settings) {
		// The settings argument is ignored, so no user preference changes this unit.
		return Unit.percent;
	}

	@Override
	public final String formatValue(Unit units, DayHourWeather weather) {
		return units.format(weather.hourWeather.humidity);
	}
}
