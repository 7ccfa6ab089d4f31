/*
 * Multiplies the stored speed by 0.539956803455724 and rounds to a whole number, so 100 becomes
 * 53.996 and shows as "54"; NaN gives "-".
 */
package com.brivirel.weather.data.units;

import com.brivirel.weather.ResourceIds;

import java.text.DecimalFormat;

public final class KnotsUnit extends Unit {

    private static final DecimalFormat formatter = new DecimalFormat("0");
    
    KnotsUnit(int type) {
        super(type);
        symbolRes = ResourceIds.StringIds.knots_symbol;
        titleRes = ResourceIds.StringIds.knots_title;
    }

    @Override
    public final String format(double data) {
        if(Double.isNaN(data))
            return "-";

        return formatter.format(data * 0.539956803455724);
    }

}
