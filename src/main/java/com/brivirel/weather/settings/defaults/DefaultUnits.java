/*
 * Picks one unit system once, from the default locale's country, and answers all three unit
 * queries from that single flag.
 */
package com.brivirel.weather.settings.defaults;

import com.brivirel.weather.data.units.Unit;

import java.util.Locale;

/**
 * The units for a user who chose none: imperial in the United States, Liberia and Myanmar, metric
 * elsewhere.
 */
public final class DefaultUnits {

    private final boolean imperial;

    public DefaultUnits() {
        String country = Locale.getDefault().getCountry();
        // The country is read only in the constructor, so an instance keeps the locale it saw when
        // built; a later locale change needs a new DefaultUnits.
        imperial = "US".equals(country) || "LR".equals(country) || "MM".equals(country);
    }

    public Unit getTemperatureUnit() {
        return imperial ? Unit.fahrenheit : Unit.celsius;
    }

    public Unit getWindSpeedUnit() {
        return imperial ? Unit.milesPerHour : Unit.kilometersPerHour;
    }

    public Unit getPressureUnit() {
        return imperial ? Unit.inchesOfMercury : Unit.mbar;
    }
}
