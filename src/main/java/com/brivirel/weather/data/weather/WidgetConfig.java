package com.brivirel.weather.data.weather;

import com.brivirel.weather.widget.weather.WidgetType;

import java.io.Serializable;

/**
 * Defaults match the column defaults in WidgetConfigDao.createTable: alpha 75, location -1, not
 * tracked by GPS.
 */
public final class WidgetConfig implements Serializable
{
    public int widgetId;
    public WidgetType widgetType;
    /**
     * Can be -1.
     */
    long locationId;
    /**
     * Contains {@code true} if widget is connected to the current location.
     * In this case, {@link #locationId} field can be not specified (all relevant widgets will
     * be updated anyway).
     */
    public boolean trackedByGps;
    public LocationWeather weather;
    int alpha;

    public WidgetConfig(int widgetId_, WidgetType widgetType_)
    {
        trackedByGps = false;
        alpha = 75;
        locationId = -1;
        widgetId = widgetId_;
        widgetType = widgetType_;
    }

    /**
     * Used when reading from a cursor. widgetId and widgetType stay unset until readWidgetConfig
     * fills them.
     */
    WidgetConfig()
    {
        trackedByGps = false;
        alpha = 75;
        locationId = -1;
    }

}
