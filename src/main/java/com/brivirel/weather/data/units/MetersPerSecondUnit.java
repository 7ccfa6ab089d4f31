/*
 * Multiplies the stored speed by 0.2777777777777778, which is the same as dividing by 3.6, and
 * rounds to a whole number, so 36 shows as "10"; NaN gives "-".
 */
package com.brivirel.weather.data.units;

import com.brivirel.weather.ResourceIds;

import java.text.DecimalFormat;

public final class MetersPerSecondUnit extends Unit {
    
    private static final DecimalFormat formatter = new DecimalFormat("0");
    
    public MetersPerSecondUnit(int type) {
        super(type);
        symbolRes = ResourceIds.StringIds.meter_per_second_symbol;
        titleRes = ResourceIds.StringIds.meter_per_second_title;
    }

    @Override
    public final String format(double data) {
        if(Double.isNaN(data))
            return "-";

        return formatter.format(data * 0.2777777777777778);
    }

}
