/*
 * Shows the stored precipitation unconverted with at most one decimal and no trailing zero, so
 * 2.46 shows as "2.5" and 3.0 as "3"; NaN gives "-".
 */
package com.brivirel.weather.data.units;

import com.brivirel.weather.ResourceIds;

import java.text.DecimalFormat;

public final class MillimetersUnit extends Unit {
    
    private static final DecimalFormat formatter = new DecimalFormat("0.#");
    
    MillimetersUnit(int type) {
        super(type);
        symbolRes = ResourceIds.StringIds.millimeters_symbol;
        titleRes = ResourceIds.StringIds.millimeters_title;
    }

    @Override
    public final String format(double data) {
        if(Double.isNaN(data))
            return "-";

        return formatter.format(data);
    }

}
