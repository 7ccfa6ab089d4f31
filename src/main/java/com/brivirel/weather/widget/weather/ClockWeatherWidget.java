/*
 * Adds a clock to the weather widget through a repeating alarm that sends an update intent to
 * WeatherInvalidateService at each minute boundary. The alarm is set when the widget is enabled
 * and cancelled on disable only when the model has no clock widget left. Scheduling and cancelling
 * both build the same PendingIntent, so cancel matches the alarm already set. On each tick,
 * subclasses redraw only the clock through updateClockWidget.
 */
package com.brivirel.weather.widget.weather;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.brivirel.weather.data.weather.WeatherModel;
import com.brivirel.weather.data.weather.WidgetConfig;
import com.brivirel.weather.time.TimeSyncAlarm;

public abstract class ClockWeatherWidget extends BaseWeatherWidget {

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        // Schedule clock updates when first widget is added
        scheduleUpdates(context);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);

        // Cancel clock updates when last widget is removed
        if (!WeatherModel.getInstance().hasClockWidget()) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(createUpdateIntent(context));
        }
    }

    public static void scheduleUpdates(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long now = System.currentTimeMillis();
        // Rounds up to the next whole minute; taking MINUTE_MS as 60,000 and now as 150,000 gives
        // 150,000 - 30,000 + 60,000 = 180,000.
        long firstTrigger = now - now % TimeSyncAlarm.MINUTE_MS + TimeSyncAlarm.MINUTE_MS;
        PendingIntent pendingIntent = createUpdateIntent(context);
        // Any earlier alarm for the same intent is cancelled first, so repeated calls leave one
        // alarm.
        am.cancel(pendingIntent);
        am.setRepeating(AlarmManager.RTC, firstTrigger, TimeSyncAlarm.MINUTE_MS, pendingIntent);
    }

    private static PendingIntent createUpdateIntent(Context context) {
        Intent activeUpdateIntent = new Intent(context, WeatherInvalidateService.class);
        activeUpdateIntent.setAction("com.brivirel.weather.widget.UPDATE");
        activeUpdateIntent.putExtra("widget_type", WidgetType.WIDGET_WITH_CLOCK.id);
        // Fixed request code 0 and the same action and extras make every call return an equal
        // PendingIntent; FLAG_UPDATE_CURRENT refreshes its extras.
        return PendingIntent.getService(context, 0, activeUpdateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    protected abstract void renderClock(final Context context, final WidgetConfig widgetConfig,
            final RemoteViews views);

    public final void updateClockWidget(final Context context, final WidgetConfig widgetConfig,
            final AppWidgetManager appWidgetManager, final RemoteViews views) {
        renderClock(context, widgetConfig, views);
        // only the clock changes: the weather picture stays
        appWidgetManager.partiallyUpdateAppWidget(widgetConfig.widgetId, views);
    }
}
