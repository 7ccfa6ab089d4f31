/*
 * Fixes the units for this promo to Celsius, metres per second and millibar, and gives its
 * temperature metrics as maximum then minimum.
 */
package com.brivirel.weather.promo.layout;

import com.brivirel.weather.data.metric.TemperatureMetric;
import com.brivirel.weather.data.metric.WeatherMetric;
import com.brivirel.weather.data.units.Unit;

final class CloudPromoLayout extends PromoLayout {
    @Override
    public final Unit getPrimaryUnit() {
        return Unit.celsius;
    }

    @Override
    public final Unit getSecondaryUnit() {
        return Unit.metersPerSecond;
    }

    @Override
    public final Unit getTertiaryUnit() {
        return Unit.mbar;
    }

    @Override
    public final TemperatureMetric[] getParams() {
        return new TemperatureMetric[]{WeatherMetric.MAX_TEMP, WeatherMetric.MIN_TEMP};
    }
}
