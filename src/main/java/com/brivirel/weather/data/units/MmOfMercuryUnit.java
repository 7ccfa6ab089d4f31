/*
 * Multiplies the stored pressure by 0.75 and rounds to a whole number, so 1013 becomes 759.75 and
 * shows as "760"; NaN gives "-".
 */
package com.brivirel.weather.data.units;

import com.brivirel.weather.ResourceIds;

import java.text.DecimalFormat;

public final class MmOfMercuryUnit extends Unit {
    
    private static final DecimalFormat formatter = new DecimalFormat("0");

    public MmOfMercuryUnit(int type) {
        super(type);
        symbolRes = ResourceIds.StringIds.mm_of_mercury_symbol;
        titleRes = ResourceIds.StringIds.mm_of_mercury_title;
    }

    @Override
    public final String format(double data) {
        if(Double.isNaN(data))
            return "-";

        return formatter.format(data * 0.75);
    }

}
