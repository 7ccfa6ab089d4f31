/*
 * Treats the stored temperature as Fahrenheit and shows it in Celsius using (F - 32) × 5 / 9,
 * rounded to a whole degree; NaN gives "?" instead of "-".
 */
package com.brivirel.weather.data.units;

import com.brivirel.weather.ResourceIds;

import java.text.DecimalFormat;

public final class CelsiusUnit extends Unit {
	
	private static final DecimalFormat formatter = new DecimalFormat("0");

	public CelsiusUnit(int type) {
		super(type);
        symbolRes = ResourceIds.StringIds.celsius_symbol;
        titleRes = ResourceIds.StringIds.celsius_title;
	}

	@Override
	public final String format(double data) {
		if(Double.isNaN(data))
			return "?";
		
		data = (data - 32) * 5 / 9;
		// Math.round rounds halves up before formatting, so 33 gives 0.555… and shows as "1".
		double rounded = Math.round(data);
		return formatter.format(rounded);
	}
	
}
