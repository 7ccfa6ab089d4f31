/*
 * Lets callers format an item's minimum and maximum temperatures in a chosen Unit.
 */
package com.brivirel.weather.data.weather;

import com.brivirel.weather.data.units.Unit;

public interface WeatherTextProvider {

    String formatMaxTemp(Unit unit);

    String formatMinTemp(Unit unit);
}
