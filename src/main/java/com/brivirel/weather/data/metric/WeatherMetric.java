/*
 * Root of the metric hierarchy, holding one shared instance of every metric kind plus a registry
 * from type code to instance. Callers either look a metric up by code with fromId or use a
 * constant directly. They then call format, which first resolves the unit from the settings and
 * then hands it to the subclass's formatValue, so unit choice and value rendering stay separate
 * per metric.
 */
package com.brivirel.weather.data.metric;

import android.util.SparseArray;
import com.brivirel.weather.AppSettings;
import com.brivirel.weather.data.units.Unit;
import com.brivirel.weather.data.weather.DayHourWeather;

public abstract class WeatherMetric {

	/**
	 * The temperature constants are typed as TemperatureMetric so callers can reach formatDegrees
	 * and formatForecast without a cast.
	 */
	public static final TemperatureMetric MAX_TEMP = new MaxTempMetric();
	public static final TemperatureMetric MIN_TEMP = new MinTempMetric();
	public static final TemperatureMetric HIGH_TEMP = new HighTempMetric();
	public static final TemperatureMetric LOW_TEMP = new LowTempMetric();
	public static final TemperatureMetric FEELS_LIKE_TEMP = new FeelsLikeMetric();

	public static final WeatherMetric HUMIDITY = new HumidityMetric();
	public static final WeatherMetric PRESSURE = new PressureMetric();
	public static final WeatherMetric PRECIPITATION = new PrecipitationMetric();
	public static final WeatherMetric PRECIPITATION_CHANCE = new PrecipitationChanceMetric();
	public static final WeatherMetric VISIBILITY = new VisibilityMetric();
	public static final WeatherMetric DEW_POINT = new DewPointMetric();
	public static final WeatherMetric WIND_CHILL = new WindChillMetric();

	/**
	 * The astro constants are typed as AstroMetric, which exposes formatAstro for time-of-day
	 * display.
	 */
	public static final AstroMetric SUNRISE = new SunriseMetric();
	public static final AstroMetric SUNSET = new SunsetMetric();
	public static final AstroMetric MOONRISE = new MoonriseMetric();
	public static final AstroMetric MOONSET = new MoonsetMetric();

	/**
	 * Maps each typeCode to its shared instance. It is filled once during class initialisation,
	 * after all the constants above exist.
	 */
	static final SparseArray<WeatherMetric> BY_ID = new SparseArray<>();

	static {
		// Registration order does not matter, but a duplicate code would let the later put replace
		// the earlier entry.
		BY_ID.put(MAX_TEMP.typeCode, MAX_TEMP);
		BY_ID.put(MIN_TEMP.typeCode, MIN_TEMP);
		BY_ID.put(HIGH_TEMP.typeCode, HIGH_TEMP);
		BY_ID.put(LOW_TEMP.typeCode, LOW_TEMP);
		BY_ID.put(FEELS_LIKE_TEMP.typeCode, FEELS_LIKE_TEMP);

		BY_ID.put(HUMIDITY.typeCode, HUMIDITY);
		BY_ID.put(PRESSURE.typeCode, PRESSURE);
		BY_ID.put(PRECIPITATION.typeCode, PRECIPITATION);
		BY_ID.put(PRECIPITATION_CHANCE.typeCode, PRECIPITATION_CHANCE);
		BY_ID.put(VISIBILITY.typeCode, VISIBILITY);
		BY_ID.put(DEW_POINT.typeCode, DEW_POINT);
		BY_ID.put(WIND_CHILL.typeCode, WIND_CHILL);

		BY_ID.put(SUNRISE.typeCode, SUNRISE);
		BY_ID.put(SUNSET.typeCode, SUNSET);
		BY_ID.put(MOONRISE.typeCode, MOONRISE);
		BY_ID.put(MOONSET.typeCode, MOONSET);
	}

	public final int typeCode;
	public final int fullNameRes;
	public final int shortNameRes;
	public final int shorterNameRes;
	/**
	 * Both constructors set this to -1, and nothing here assigns another value.
	 */
	public final int index;

	/**
	 * Single-title form: the full name resource is reused as the short and shorter names.
	 */
	protected WeatherMetric(int typeCode, int fullNameRes) {
		this.typeCode = typeCode;
		this.fullNameRes = fullNameRes;
		this.shortNameRes = fullNameRes;
		this.shorterNameRes = fullNameRes;
		this.index = -1;
	}

	/**
	 * Three-title form, letting compact layouts show a shorter label.
	 */
	protected WeatherMetric(int typeCode, int fullNameRes, int shortNameRes, int shorterNameRes) {
		this.typeCode = typeCode;
		this.fullNameRes = fullNameRes;
		this.shortNameRes = shortNameRes;
		this.shorterNameRes = shorterNameRes;
		this.index = -1;
	}

	public abstract Unit getUnit(AppSettings settings);

	/**
	 * Resolves the unit from settings first, then renders. The unit may be null for astro metrics,
	 * whose formatValue ignores it.
	 */
	public final String format(AppSettings settings, DayHourWeather weather) {
		return formatValue(getUnit(settings), weather);
	}

	public abstract String formatValue(Unit unit, DayHourWeather weather);

	/**
	 * Returns null for any code that was not registered, for example 15 or 0.
	 */
	public static WeatherMetric fromId(int id) {
		return BY_ID.get(id);
	}
}
