/*
 * Minimum temperature metric with one title for all name lengths. Its values come from the same
 * formatMinTemp calls that LowTempMetric uses, so the two differ only in type code, 2 against 4,
 * and in title.
 */
package com.brivirel.weather.data.metric;

import com.brivirel.weather.ResourceIds.StringIds;
import com.brivirel.weather.data.units.Unit;
import com.brivirel.weather.data.weather.DayHourWeather;
import com.brivirel.weather.data.weather.WeatherTextProvider;

public final class MinTempMetric extends TemperatureMetric {

	MinTempMetric() {
		super(MetricType.MIN_TEMP.code, StringIds.min);
	}

	@Override
	public final String formatValue(Unit units, DayHourWeather weather) {
		return weather.formatMinTemp(units);
	}

	@Override
	public final String formatForecast(Unit units, WeatherTextProvider textProvider) {
		return textProvider.formatMinTemp(units);
	}
}
