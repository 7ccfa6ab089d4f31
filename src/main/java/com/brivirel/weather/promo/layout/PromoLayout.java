/*
 * Subclasses supply three display units, from primary to tertiary, and an array of temperature
 * metrics; the class holds no state or behaviour of its own.
 */
package com.brivirel.weather.promo.layout;

import com.brivirel.weather.data.metric.TemperatureMetric;
import com.brivirel.weather.data.units.Unit;

/**
 * A promo layout's units (temperature, speed, pressure) and the temperatures it shows.
 */
public abstract class PromoLayout {

    public abstract Unit getPrimaryUnit();

    public abstract Unit getSecondaryUnit();

    public abstract Unit getTertiaryUnit();

    public abstract TemperatureMetric[] getParams();
}
