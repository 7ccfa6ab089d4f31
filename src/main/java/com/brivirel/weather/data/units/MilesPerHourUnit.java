/*
 * Divides the stored speed by 1.609344 and rounds to a whole number, so 100 becomes 62.14 and
 * shows as "62"; NaN gives "-".
 */
package com.brivirel.weather.data.units;

import com.brivirel.weather.ResourceIds;

import java.text.DecimalFormat;

public final class MilesPerHourUnit extends Unit {
    
    private static final DecimalFormat formatter = new DecimalFormat("0");
    
    MilesPerHourUnit(int type) {
        super(type);
        symbolRes = ResourceIds.StringIds.miles_per_hour_symbol;
        titleRes = ResourceIds.StringIds.miles_per_hour_title;
    }

    @Override
    public final String format(double data) {
        if(Double.isNaN(data))
            return "-";

        return formatter.format(data / 1.609344);
    }

}
