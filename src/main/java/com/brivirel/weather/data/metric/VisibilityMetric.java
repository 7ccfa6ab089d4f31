/*
 * Visibility metric whose distance unit follows the chosen wind speed unit. It formats the hour's
 * visibility with that unit.
 */
package com.brivirel.weather.data.metric;

import com.brivirel.weather.AppSettings;
import com.brivirel.weather.ResourceIds.StringIds;
import com.brivirel.weather.data.units.Unit;
import com.brivirel.weather.data.weather.DayHourWeather;

public final class VisibilityMetric extends WeatherMetric {

	VisibilityMetric() {
		super(MetricType.VISIBILITY.code, StringIds.visibility, StringIds.visibility_short,
				StringIds.visibility_shorter);
	}

	@Override
	public final Unit getUnit(AppSettings settings) {
		Unit eu = settings.getWindSpeedUnit();
		// For example, mph or knots gives miles, and km/h, m/s or any other value, including null,
		// gives kilometres. Note the split runs opposite to PrecipitationMetric's test.
		if (eu == Unit.milesPerHour || eu == Unit.knots) {
			return Unit.miles;
		} else {
			return Unit.kilometers;
		}
	}

	@Override
	public final String formatValue(Unit units, DayHourWeather weather) {
		return units.format(weather.hourWeather.visibility);
	}
}
