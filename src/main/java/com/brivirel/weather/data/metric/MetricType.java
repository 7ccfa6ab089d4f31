/*
 * Numeric codes for each metric kind. WeatherMetric keys its fromId lookup on code, so each code
 * must stay unique. The gaps between groups are simply unassigned.
 */
package com.brivirel.weather.data.metric;

public enum MetricType {
	MAX_TEMP(1),
	MIN_TEMP(2),
	HIGH_TEMP(3),
	LOW_TEMP(4),
	FEELS_LIKE_TEMP(5),

	HUMIDITY(10),
	PRESSURE(11),
	PRECIPITATION(12),
	PRECIPITATION_CHANCE(13),
	VISIBILITY(14),
	DEW_POINT(16),
	WIND_CHILL(17),

	SUNRISE(30),
	SUNSET(31),
	MOONRISE(32),
	MOONSET(33),;

	public final int code;

	private MetricType(int code) {
		this.code = code;
	}

}
