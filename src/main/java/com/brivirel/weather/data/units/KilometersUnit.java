/*
 * Shows the stored distance unconverted, rounded half-even by the "0" pattern, so 12.5 shows as
 * "12" and 13.5 as "14"; NaN gives "-".
 */
package com.brivirel.weather.data.units;

import com.brivirel.weather.ResourceIds;

import java.text.DecimalFormat;

public final class KilometersUnit extends Unit {
    
    private static final DecimalFormat formatter = new DecimalFormat("0");

    public KilometersUnit(int type) {
        super(type);
        symbolRes = ResourceIds.StringIds.kilometers_symbol;
        titleRes = ResourceIds.StringIds.kilometers_title;
    }

    @Override
    public final String format(double data) {
        if(Double.isNaN(data))
            return "-";

        return formatter.format(data);
    }

}
