/*
 * Shows the stored pressure unconverted, rounded to a whole number, so 1013.6 shows as "1014"; NaN
 * gives "-".
 */
package com.brivirel.weather.data.units;

import com.brivirel.weather.ResourceIds;

import java.text.DecimalFormat;

public final class MbarUnit extends Unit {
    
    private static final DecimalFormat formatter = new DecimalFormat("0");
    
    MbarUnit(int type) {
        super(type);
        symbolRes = ResourceIds.StringIds.mbar_symbol;
        titleRes = ResourceIds.StringIds.mbar_title;
    }

    @Override
    public final String format(double data) {
        if(Double.isNaN(data))
            return "-";

        return formatter.format(data);
    }

}
