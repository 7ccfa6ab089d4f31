/*
 * Pressure metric that reads the user's pressure unit from preferences on first use and keeps it
 * on the shared settings object, falling back to a default unit, then formats the hour's pressure.
 */
package com.brivirel.weather.data.metric;

import com.brivirel.weather.AppSettings;
import com.brivirel.weather.ResourceIds.StringIds;
import com.brivirel.weather.data.units.Unit;
import com.brivirel.weather.data.weather.DayHourWeather;
import com.brivirel.weather.settings.defaults.DefaultUnits;

public final class PressureMetric extends WeatherMetric {

	PressureMetric() {
		super(MetricType.PRESSURE.code, StringIds.pressure, StringIds.pressure_short, StringIds.pressure_shorter);
	}

	@Override
	public final Unit getUnit(AppSettings settings) {
		// Lazily load the stored pressure unit; fall back to the default one if none is stored
		if (settings.pressureUnit == null) {
			// A missing unit.pressure preference reads as -1, and whatever fromType returns is
			// stored on settings so later calls skip the lookup.
			settings.pressureUnit = Unit.fromType(settings.preferences.getInt("unit.pressure", -1));
			if (settings.pressureUnit == null) {
				// When the stored value maps to no unit, a new default is returned but not cached,
				// so the next call reads the preference again.
				return new DefaultUnits().getPressureUnit();
			}
		}
		return settings.pressureUnit;
	}

	@Override
	public final String formatValue(Unit units, DayHourWeather weather) {
		return units.format(weather.hourWeather.pressure);
	}
}
