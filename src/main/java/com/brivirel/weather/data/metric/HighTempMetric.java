/*
 * High temperature metric with one title for every name length. It formats the same maximum as
 * MaxTempMetric, from either a DayHourWeather or a WeatherTextProvider, so the two differ only in
 * type code and title.
 */
package com.brivirel.weather.data.metric;

import com.brivirel.weather.ResourceIds.StringIds;
import com.brivirel.weather.data.units.Unit;
import com.brivirel.weather.data.weather.DayHourWeather;
import com.brivirel.weather.data.weather.WeatherTextProvider;

public final class HighTempMetric extends TemperatureMetric {

	HighTempMetric() {
		super(MetricType.HIGH_TEMP.code, StringIds.high);
	}

	@Override
	public final String formatValue(Unit units, DayHourWeather weather) {
		return weather.formatMaxTemp(units);
	}

	@Override
	public final String formatForecast(Unit units, WeatherTextProvider textProvider) {
		return textProvider.formatMaxTemp(units);
	}
}
