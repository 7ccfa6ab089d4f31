/*
 * Precipitation metric whose unit follows the chosen wind speed unit, metric or imperial, and
 * which formats the hour's precipitation amount.
 */
package com.brivirel.weather.data.metric;

import com.brivirel.weather.AppSettings;
import com.brivirel.weather.ResourceIds.StringIds;
import com.brivirel.weather.data.units.Unit;
import com.brivirel.weather.data.weather.DayHourWeather;

public final class PrecipitationMetric extends WeatherMetric {

	PrecipitationMetric() {
		super(MetricType.PRECIPITATION.code, StringIds.precipitation, StringIds.precipitation_short,
				StringIds.precipitation_shorter);
	}

	@Override
	public final Unit getUnit(AppSettings settings) {
		Unit eu = settings.getWindSpeedUnit();
		// For example, km/h or m/s gives millimetres, while mph, knots or any other unit,
		// including null, falls through to inches.
		if (eu == Unit.kilometersPerHour || eu == Unit.metersPerSecond) {
			return Unit.mmPrecipitation;
		} else {
			return Unit.inchesPrecipitation;
		}
	}

	@Override
	public final String formatValue(Unit units, DayHourWeather weather) {
		return units.format(weather.hourWeather.precipitation);
	}
}
