/*
 * Divides the stored pressure by 33.8637526 and shows at most two decimals, dropping trailing
 * zeros; 1013.25 becomes "29.92" and NaN gives "-".
 */
package com.brivirel.weather.data.units;

import com.brivirel.weather.ResourceIds;

import java.text.DecimalFormat;

public final class InchesOfMercuryUnit extends Unit {
    
    private static final DecimalFormat formatter = new DecimalFormat("0.##");
    
    public InchesOfMercuryUnit(int type) {
        super(type);
        symbolRes = ResourceIds.StringIds.inches_of_mercury_symbol;
        titleRes = ResourceIds.StringIds.inches_of_mercury_title;
    }

    @Override
    public final String format(double data) {
        if(Double.isNaN(data))
            return "-";

        return formatter.format(data / 33.8637526);
    }

}
