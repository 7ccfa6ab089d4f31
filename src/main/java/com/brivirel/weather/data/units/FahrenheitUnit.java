/*
 * Shows the stored temperature unconverted as a whole number of degrees; NaN gives "?" instead of
 * "-".
 */
package com.brivirel.weather.data.units;

import com.brivirel.weather.ResourceIds;

import java.text.DecimalFormat;

public final class FahrenheitUnit extends Unit {
	
	private static final DecimalFormat formatter = new DecimalFormat("0");

	public FahrenheitUnit(int type) {
		super(type);
        symbolRes = ResourceIds.StringIds.fahrenheit_symbol;
        titleRes = ResourceIds.StringIds.fahrenheit_title;
	}

	@Override
	public final String format(double data) {
		if(Double.isNaN(data))
			return "?";
		
		// Math.round rounds halves upward, so 72.5 shows as "73" rather than the "72" the
		// formatter's half-even rounding would give.
		double rounded = Math.round(data);
		return formatter.format(rounded);
	}
	
}
