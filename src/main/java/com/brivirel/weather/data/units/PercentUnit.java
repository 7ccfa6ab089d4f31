/*
 * Shows the stored value unconverted, rounded to a whole number, so 67.4 shows as "67"; values are
 * not clamped, so 120 shows as "120", and NaN gives "-".
 */
package com.brivirel.weather.data.units;

import com.brivirel.weather.ResourceIds;

import java.text.DecimalFormat;

public final class PercentUnit extends Unit {
    
    private static final DecimalFormat formatter = new DecimalFormat("0");
    
    public PercentUnit(int type) {
        super(type);
        symbolRes = ResourceIds.StringIds.percent_symbol;
        titleRes = ResourceIds.StringIds.percent_symbol;
    }

    @Override
    public final String format(double data) {
        if(Double.isNaN(data))
            return "-";

        return formatter.format(data);
    }

}
