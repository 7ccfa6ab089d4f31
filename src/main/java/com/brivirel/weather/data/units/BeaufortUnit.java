/*
 * Maps a speed value to a whole Beaufort force from 0 to 12 by checking it against rising upper
 * bounds, then formats the force as an integer string; NaN gives "-".
 */
package com.brivirel.weather.data.units;

import com.brivirel.weather.ResourceIds;

import java.text.DecimalFormat;

public final class BeaufortUnit extends Unit {

    private static final DecimalFormat formatter = new DecimalFormat("0");
    
    BeaufortUnit(int type) {
        super(type);
        symbolRes = ResourceIds.StringIds.beaufort_symbol;
        titleRes = ResourceIds.StringIds.beaufort_title;
    }

    @Override
    public final String format(double data) {
        if(Double.isNaN(data))
            return "-";
        
        double beaufort;
       
        // Each bound is exclusive and the first one above the value wins: 15 fails 1.1, 5.6 and 12
        // but is below 20, giving 3; any value of 118 or more gives 12.
        if (data < 1.1)
        	beaufort = 0d;
        else if (data < 5.6)
        	beaufort = 1d;
        else if (data < 12)
        	beaufort = 2d;
        else if (data < 20)
        	beaufort = 3d;
        else if (data < 29)
        	beaufort = 4d;
        else if (data < 39)
        	beaufort = 5d;
        else if (data < 50)
        	beaufort = 6d;
        else if (data < 62)
        	beaufort = 7d;
        else if (data < 75)
        	beaufort = 8d;
        else if (data < 89)
        	beaufort = 9d;
        else if (data < 103)
        	beaufort = 10d;
        else if (data < 118)
        	beaufort = 11d;
        else
        	beaufort = 12d;

        return formatter.format(beaufort);
    }

}
