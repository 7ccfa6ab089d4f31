/*
 * Multiplies the stored precipitation by 0.03937 and shows at most two decimals without trailing
 * zeros, so 10 gives "0.39" and 25.4 gives "1"; NaN gives "-".
 */
package com.brivirel.weather.data.units;

import com.brivirel.weather.ResourceIds;

import java.text.DecimalFormat;

public final class InchesUnit extends Unit {
    
    private static final DecimalFormat formatter = new DecimalFormat("0.##");
    
    public InchesUnit(int type) {
        super(type);
        symbolRes = ResourceIds.StringIds.inches_symbol;
        titleRes = ResourceIds.StringIds.inches_title;
    }

    @Override
    public final String format(double data) {
        if(Double.isNaN(data))
            return "-";

        return formatter.format(data * 0.03937);
    }

}
