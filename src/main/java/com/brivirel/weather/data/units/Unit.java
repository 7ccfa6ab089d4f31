/*
 * Defines the display unit that turns a stored double into text and holds string-resource ids for
 * its symbol and title. One shared instance of each concrete unit is created when the class loads.
 * Each instance records the ordinal of its UnitType constant, and a SparseArray maps that int back
 * to the instance for fromType. Subclass constructors call super(type) and then set the two
 * resource ids.
 */
package com.brivirel.weather.data.units;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;

public abstract class Unit {
    
    /**
     * Only the ordinals are used, as constructor arguments and map keys, so reordering or
     * inserting constants changes the int each unit reports and resolves.
     */
    public enum UnitType {
        UNIT_TEMP_CELSIUS,
        UNIT_TEMP_FAHRENHEIT,
        UNIT_SPEED_MILES_PER_HOUR,
        UNIT_SPEED_KILOMETERS_PER_HOUR,
        UNIT_SPEED_METER_PER_SECOND,
        UNIT_PRESSURE_INCHES,
        UNIT_PRESSURE_MM,
        UNIT_PRESSURE_MBAR,
        UNIT_DISTANCE_KILOMETERS,
        UNIT_DISTANCE_MILES,
        UNIT_PRECIPITATION_MM,
        UNIT_PRECIPITATION_INCHES,
        UNIT_INTEGER_PERCENT,
        UNIT_PRESSURE_KPASCAL,
        UNIT_SPEED_KNOTS,
        UNIT_SPEED_BEAUFORT
    }
    
    /**
     * Ordinal of the unit's UnitType constant; getType returns it and fromType accepts it back.
     */
    protected int type;
    /**
     * Resource ids set by the subclass constructor after super returns; they hold 0 until then.
     */
    protected int symbolRes;
    protected int titleRes;
    
    public Unit(int type) {
        this.type = type;
    }
    
    /**
     * Implementations return "-" or "?" for NaN, the value readOptionalDouble gives for a NULL
     * column.
     */
    public abstract String format(double value);

    public static final Unit celsius = new CelsiusUnit(UnitType.UNIT_TEMP_CELSIUS.ordinal());
    public static final Unit fahrenheit = new FahrenheitUnit(UnitType.UNIT_TEMP_FAHRENHEIT.ordinal());

    public static final Unit[] temperatureUnits = {
        celsius,
        fahrenheit
    };

    public static final Unit milesPerHour = new MilesPerHourUnit(UnitType.UNIT_SPEED_MILES_PER_HOUR.ordinal());
    public static final Unit kilometersPerHour = new KilometersPerHourUnit(UnitType.UNIT_SPEED_KILOMETERS_PER_HOUR.ordinal());
    public static final Unit metersPerSecond = new MetersPerSecondUnit(UnitType.UNIT_SPEED_METER_PER_SECOND.ordinal());
    public static final Unit knots = new KnotsUnit(UnitType.UNIT_SPEED_KNOTS.ordinal());
    public static final Unit beaufort = new BeaufortUnit(UnitType.UNIT_SPEED_BEAUFORT.ordinal());
    
    /**
     * Kilometers per hour comes first here, unlike the declaration order above.
     */
    public static final Unit[] speedUnits = {
        kilometersPerHour,
        milesPerHour,
        metersPerSecond,
        knots,
        beaufort
    };

    public static final Unit inchesOfMercury = new InchesOfMercuryUnit(UnitType.UNIT_PRESSURE_INCHES.ordinal());
    public static final Unit mmOfMercury = new MmOfMercuryUnit(UnitType.UNIT_PRESSURE_MM.ordinal());
    public static final Unit mbar = new MbarUnit(UnitType.UNIT_PRESSURE_MBAR.ordinal());
    public static final Unit kilopascal = new KilopascalUnit(UnitType.UNIT_PRESSURE_KPASCAL.ordinal());
    
    public static final Unit[] pressureUnits = {
        inchesOfMercury,
        mmOfMercury,
        mbar,
        kilopascal
    };
    
    /**
     * Distance, precipitation and percent units have no group array and are reached through these
     * fields or fromType.
     */
    public static final Unit kilometers = new KilometersUnit(UnitType.UNIT_DISTANCE_KILOMETERS.ordinal());
    public static final Unit miles = new MilesUnit(UnitType.UNIT_DISTANCE_MILES.ordinal());
    
    public static final Unit mmPrecipitation = new MillimetersUnit(UnitType.UNIT_PRECIPITATION_MM.ordinal());
    public static final Unit inchesPrecipitation = new InchesUnit(UnitType.UNIT_PRECIPITATION_INCHES.ordinal());
    
    public static final Unit percent = new PercentUnit(UnitType.UNIT_INTEGER_PERCENT.ordinal());

    /**
     * Declared after all unit fields because static initializers run in textual order; if placed
     * earlier, the block below would store nulls.
     */
    private static final SparseArray<Unit> unitsByType = new SparseArray<Unit>();
    static {
        // All 16 UnitType constants get exactly one entry.
        unitsByType.put(UnitType.UNIT_TEMP_CELSIUS.ordinal(), celsius);
        unitsByType.put(UnitType.UNIT_TEMP_FAHRENHEIT.ordinal(), fahrenheit);
        unitsByType.put(UnitType.UNIT_SPEED_KILOMETERS_PER_HOUR.ordinal(), kilometersPerHour);
        unitsByType.put(UnitType.UNIT_SPEED_METER_PER_SECOND.ordinal(), metersPerSecond);
        unitsByType.put(UnitType.UNIT_SPEED_MILES_PER_HOUR.ordinal(), milesPerHour);
        unitsByType.put(UnitType.UNIT_SPEED_KNOTS.ordinal(), knots);
        unitsByType.put(UnitType.UNIT_SPEED_BEAUFORT.ordinal(), beaufort);
        unitsByType.put(UnitType.UNIT_DISTANCE_KILOMETERS.ordinal(), kilometers);
        unitsByType.put(UnitType.UNIT_DISTANCE_MILES.ordinal(), miles);
        unitsByType.put(UnitType.UNIT_PRESSURE_INCHES.ordinal(), inchesOfMercury);
        unitsByType.put(UnitType.UNIT_PRESSURE_MBAR.ordinal(), mbar);
        unitsByType.put(UnitType.UNIT_PRESSURE_MM.ordinal(), mmOfMercury);
        unitsByType.put(UnitType.UNIT_PRESSURE_KPASCAL.ordinal(), kilopascal);
        unitsByType.put(UnitType.UNIT_PRECIPITATION_INCHES.ordinal(), inchesPrecipitation);
        unitsByType.put(UnitType.UNIT_PRECIPITATION_MM.ordinal(), mmPrecipitation);
        unitsByType.put(UnitType.UNIT_INTEGER_PERCENT.ordinal(), percent);
    }
    
    public final int getType() {
        return type;
    }
    
    /**
     * Resolves the id on every call instead of caching text, so the result follows the resources
     * of the Context passed in.
     */
    public final String getSymbol(Context context) {
        return context.getString(symbolRes);
    }

    public final String getSymbol(Resources resources) {
        return resources.getString(symbolRes);
    }

    public final String getTitle(Context context) {
        return context.getString(titleRes);
    }

    /**
     * Returns the shared instance for an ordinal, or null for an int with no entry, such as -1 or
     * 16.
     */
    public static Unit fromType(int type) {
        return unitsByType.get(type);
    }
    
}
