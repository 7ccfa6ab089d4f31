/*
 * Chance-of-precipitation metric that is always shown in percent, whatever the settings, and
 * formats the hour's chanceOfPrecip field.
 */
package com.brivirel.weather.data.metric;

import com.brivirel.weather.AppSettings;
import com.brivirel.weather.ResourceIds.StringIds;
import com.brivirel.weather.data.units.Unit;
import com.brivirel.weather.data.weather.DayHourWeather;

public final class PrecipitationChanceMetric extends WeatherMetric {

	PrecipitationChanceMetric() {
		super(MetricType.PRECIPITATION_CHANCE.code, StringIds.precipitation_chance, StringIds.precipitation_chance_short,
				StringIds.precipitation_chance_shorter);
	}

	@Override
	public final Unit getUnit(AppSettings settings) {
		// The settings argument is ignored, so the percent unit is fixed for this metric.
		return Unit.percent;
	}

	@Override
	public final String formatValue(Unit units, DayHourWeather weather) {
		return units.format(weather.hourWeather.chanceOfPrecip);
	}
}
