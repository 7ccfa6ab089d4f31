/*
 * Wind chill metric that uses the temperature unit from settings and formats the wind chill field
 * of the hour's record.
 */
package com.brivirel.weather.data.metric;

import com.brivirel.weather.AppSettings;
import com.brivirel.weather.ResourceIds.StringIds;
import com.brivirel.weather.data.units.Unit;
import com.brivirel.weather.data.weather.DayHourWeather;

public final class WindChillMetric extends TemperatureMetric {

	WindChillMetric() {
		super(MetricType.WIND_CHILL.code, StringIds.wind_chill, StringIds.wind_chill_short,
				StringIds.wind_chill_shorter);
	}

	@Override
	public final Unit getUnit(AppSettings settings) {
		// This gives the same result as the inherited TemperatureMetric unit lookup, made final
		// here.
		return settings.getTemperatureUnit();
	}

	@Override
	public final String formatValue(Unit units, DayHourWeather weather) {
		// The value comes from the hourly record, unlike the high and low temperatures, which come
		// through DayHourWeather format calls.
		return units.format(weather.hourWeather.windChill);
	}
}
