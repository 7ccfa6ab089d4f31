/*
 * Dew point metric that takes its unit from the temperature setting and formats the hour's
 * dewPoint field with that unit.
 */
package com.brivirel.weather.data.metric;

import com.brivirel.weather.AppSettings;
import com.brivirel.weather.ResourceIds.StringIds;
import com.brivirel.weather.data.units.Unit;
import com.brivirel.weather.data.weather.DayHourWeather;

public final class DewPointMetric extends TemperatureMetric {

	DewPointMetric() {
		super(MetricType.DEW_POINT.code, StringIds.dew_point, StringIds.dew_point_short, StringIds.dew_point_shorter);
	}

	@Override
	public final Unit getUnit(AppSettings settings) {
		// This resolves to the same unit as the inherited TemperatureMetric rule, now marked
		// final.
		return settings.getTemperatureUnit();
	}

	@Override
	public final String formatValue(Unit units, DayHourWeather weather) {
		// Reads the hourly record, so the value is the dew point for the hour held in weather.
		return units.format(weather.hourWeather.dewPoint);
	}
}
