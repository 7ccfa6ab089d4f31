/*
 * Shows one tenth of the stored pressure, rounded to a whole number, so 1013 becomes 101.3 and
 * shows as "101"; NaN gives "-".
 */
package com.brivirel.weather.data.units;

import com.brivirel.weather.ResourceIds;

import java.text.DecimalFormat;

public final class KilopascalUnit extends Unit {
    
    private static final DecimalFormat formatter = new DecimalFormat("0");

    public KilopascalUnit(int type) {
        super(type);
        symbolRes = ResourceIds.StringIds.kilopascal_symbol;
        titleRes = ResourceIds.StringIds.kilopascal_title;
    }

    @Override
    public final String format(double data) {
        if(Double.isNaN(data))
            return "-";

        return formatter.format(data * 0.1);
    }

}
