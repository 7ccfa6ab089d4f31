/*
 * Shows the stored speed unconverted, rounded to a whole number, so 12.7 gives "13" and NaN gives
 * "-".
 */
package com.brivirel.weather.data.units;

import com.brivirel.weather.ResourceIds;

import java.text.DecimalFormat;

public final class KilometersPerHourUnit extends Unit {
    
    private static final DecimalFormat formatter = new DecimalFormat("0");

    public KilometersPerHourUnit(int type) {
        super(type);
        symbolRes = ResourceIds.StringIds.kilometers_per_hour_symbol;
        titleRes = ResourceIds.StringIds.kilometers_per_hour_title;
    }

    @Override
    public final String format(double data) {
        if(Double.isNaN(data))
            return "-";

        return formatter.format(data);
    }

}
