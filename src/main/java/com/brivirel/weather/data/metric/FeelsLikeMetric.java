/*
 * Feels-like temperature metric. It uses the single-title constructor, so its full, short and
 * shorter names are all the feels_like string, and DayHourWeather does the formatting.
 */
package com.brivirel.weather.data.metric;

import com.brivirel.weather.ResourceIds.StringIds;
import com.brivirel.weather.data.units.Unit;
import com.brivirel.weather.data.weather.DayHourWeather;

public final class FeelsLikeMetric extends TemperatureMetric {

	FeelsLikeMetric() {
		super(MetricType.FEELS_LIKE_TEMP.code, StringIds.feels_like);
	}

	@Override
	public final String formatValue(Unit units, DayHourWeather weather) {
		return weather.formatFeelsLike(units);
	}
}
