/*
 * Turns app and system broadcasts into widget redraw requests for WeatherInvalidateService,
 * choosing either a redraw of all widgets or one limited to a single location.
 */
package com.brivirel.weather.widget.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.brivirel.weather.theme.Fonts;
import com.brivirel.weather.data.weather.WeatherModel;
import com.brivirel.weather.remote.UpdateScheduler;

public class WidgetsInvalidateReceiver extends BroadcastReceiver
{

    public WidgetsInvalidateReceiver()
    {
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // Locale changes, device unlock, data invalidation and bulk location changes each redraw
        // every widget.
        if ("com.brivirel.weather.action.APP_LOCALE_CHANGED".equals(action) || "android.intent.action.USER_PRESENT".equals(action) || "com.brivirel.weather.time.INVALIDATE_DATA".equals(action) || UpdateScheduler.ACTION_LOCATIONS_UPDATED.equals(action))
        {
            WeatherInvalidateService.requestUpdateAll(context);
        } else
        if (UpdateScheduler.ACTION_FIRST_LOCATION_UPDATED.equals(action) || UpdateScheduler.ACTION_LOCATION_UPDATED.equals(action))
        {
            // A single location change triggers a redraw only when some widget shows that
            // location; a missing extra reads as -1.
            long feedId = intent.getLongExtra(UpdateScheduler.EXTRA_LOCATION_ID, -1L);
            if (WeatherModel.getInstance().hasWidgetsForLocation(feedId))
            {
                WeatherInvalidateService.requestFeedUpdate(context, feedId);
            }
        } else
        if ("com.brivirel.weather.action.APP_THEME_CHANGED".equals(action))
        {
            // The new theme color is stored before the redraw so icon inversion is decided against
            // it; a missing color means white.
            Fonts.getInstance().primaryColor = intent.getIntExtra("color", Color.WHITE);
            WeatherInvalidateService.requestUpdateAll(context);
        } else
        {
            // Any other action first reschedules clock updates when a clock widget exists, then
            // redraws all widgets.
            refreshIfNeeded(context);
            WeatherInvalidateService.requestUpdate(context, WidgetType.WIDGET_ALL);
        }
    }

    public static void refreshIfNeeded(Context context)
    {
        if (WeatherModel.getInstance().hasClockWidget())
        {
            ClockWeatherWidget.scheduleUpdates(context);
        }
    }
}
