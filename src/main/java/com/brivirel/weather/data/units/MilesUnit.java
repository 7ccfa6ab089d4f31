/*
 * Divides the stored distance by 1.609344 and rounds to a whole number, so 10 becomes 6.21 and
 * shows as "6"; NaN gives "-".
 */
package com.brivirel.weather.data.units;

import com.brivirel.weather.ResourceIds;

import java.text.DecimalFormat;

public final class MilesUnit extends Unit {
    
    private static final DecimalFormat formatter = new DecimalFormat("0");
    
    public MilesUnit(int type) {
        super(type);
        symbolRes = ResourceIds.StringIds.miles_symbol;
        titleRes = ResourceIds.StringIds.miles_title;
    }

    @Override
    public final String format(double data) {
        if(Double.isNaN(data))
            return "-";

        return formatter.format(data / 1.609344);
    }

}
