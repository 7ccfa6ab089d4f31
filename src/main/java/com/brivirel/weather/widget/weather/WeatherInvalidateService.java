/*
 * Redraws home-screen and hosted weather widgets on a background worker. Callers start it through
 * the static request methods, which take a wake lock and put one of three extras in the intent.
 * handleWork picks the matching widget configs from WeatherModel and passes them to updateWidgets.
 * updateWidgets loads conditions from the database, builds RemoteViews and hands them to the
 * widget class named by each config's type. Host views registered through registerHostView are
 * kept in a static weak-reference map, so widgets that AppWidgetManager does not know can still be
 * drawn. A failure while handling a request schedules a retry broadcast ten seconds later.
 */
package com.brivirel.weather.widget.weather;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.SparseArray;
import android.widget.RemoteViews;

import com.brivirel.weather.AppContext;
import com.brivirel.weather.service.WakefulIntentService;
import com.brivirel.weather.data.weather.LocationWeather;
import com.brivirel.weather.data.weather.WeatherConditionTable;
import com.brivirel.weather.data.weather.WeatherModel;
import com.brivirel.weather.data.weather.WidgetConfig;
import com.brivirel.weather.data.weather.WidgetConfigDao;
import com.brivirel.weather.remote.UpdateScheduler;
import com.brivirel.weather.remote.WeatherDataUpdateReceiver;
import com.brivirel.weather.time.TimeManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WeatherInvalidateService
extends WakefulIntentService
{
    /**
     * Maps widget id to a weakly held host view, so a discarded view can be collected and then
     * reads back as null. registerHostView only ever stores the key -2, which is the config id
     * created in WeatherWidgetTextWithClock.onBind.
     */
    private static SparseArray<WeakReference<AppWidgetHostView>> viewRefs = new SparseArray<WeakReference<AppWidgetHostView>>(4);

    public WeatherInvalidateService()
    {
        super("WeatherInvService");
    }

    @Override
    protected final void handleWork(Intent intent)
    {
        try
        {
            WidgetType widgetType;
            // An intent without widget_type falls back to every widget type. The type is only used
            // in the final branch, because feed_id and widget_id are checked first and take
            // priority.
            if (intent.hasExtra("widget_type"))
            {
                widgetType = WidgetType.fromId(intent.getIntExtra("widget_type", WidgetType.WIDGET_ALL.id));
            }
            else
            {
                widgetType = (WidgetType.WIDGET_ALL);
            }
            if (intent.hasExtra("feed_id"))
            {
                // Only configs tied to this location are redrawn, and always as a full pass rather
                // than a clock-only one.
                long locationId = intent.getLongExtra("feed_id", -1L);
                WeatherModel model = WeatherModel.getInstance();
                List<WidgetConfig> configs = model.getWidgetConfigsByLocation(locationId);
                if (configs != null && configs.size() != 0)
                {
                    updateWidgets(this, configs, model, false);
                }
            }
            else if (intent.hasExtra("widget_id"))
            {
                int widgetId = intent.getIntExtra("widget_id", -1);
                WeatherModel model = WeatherModel.getInstance();
                // If the cached lookup returns null, findWidgetConfig is asked as a second source;
                // if both give null, nothing is drawn.
                WidgetConfig widgetConfig = WeatherModel.getInstance().getWidgetConfig(widgetId);
                if (widgetConfig == null)
                {
                    widgetConfig = WeatherModel.getInstance().findWidgetConfig(widgetId);
                }
                if (widgetConfig != null)
                {
                    // A config with no weather yet is still drawn, but a data-update broadcast is
                    // sent first so a later pass can fill it in.
                    if (widgetConfig.weather == null)
                    {
                        Intent wpIntent = new Intent(this, WeatherDataUpdateReceiver.class);
                        wpIntent.setAction(UpdateScheduler.ACTION_UPDATE);
                        sendBroadcast(wpIntent);
                    }
                    List<WidgetConfig> list = new ArrayList<WidgetConfig>(1);
                    list.add(widgetConfig);
                    updateWidgets(this, list, model, false);
                }
            }
            else
            {
                WeatherModel model = WeatherModel.getInstance();
                // A null or empty cached list falls back to findWidgetConfigsOfType. The update
                // flag is true only for WIDGET_WITH_CLOCK, which turns the pass into a clock-only
                // redraw.
                List<WidgetConfig> widgetConfigs = model.getWidgetConfigsForType(widgetType);
                if (widgetConfigs == null || widgetConfigs.size() == 0)
                {
                    widgetConfigs = model.findWidgetConfigsOfType(widgetType);
                }
                if (widgetConfigs != null && widgetConfigs.size() != 0)
                {
                    updateWidgets(this, widgetConfigs, model, widgetType == (WidgetType.WIDGET_WITH_CLOCK));
                }
            }
        }
        catch (OutOfMemoryError ooe)
        {
            // The garbage collector is requested and the whole request is retried later, so the
            // error does not end the worker.
            System.gc();
            scheduleRetry(this);
        }
        catch (Exception e)
        {
            // Any other exception, including one thrown inside updateWidgets, is logged and
            // retried the same way; widgets already drawn in this pass keep their new views.
            Log.e("WeatherInvService", e.getMessage(), e);
            scheduleRetry(this);
        }
    }

    /**
     * Handles configs in list order. When the platform has no AppWidget info for an id and no live
     * registered host view exists, the config is deleted instead of drawn. Otherwise views reach
     * the screen either through AppWidgetManager, inside the widget class, or directly through the
     * host view. With update true only the clock part is redrawn.
     */
    private void updateWidgets(Context context, List<WidgetConfig> configs, WeatherModel model, boolean update)
    {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        Iterator<WidgetConfig> iterator = configs.iterator();
        while (iterator.hasNext())
        {
            WidgetConfig widgetConfig = iterator.next();
            WidgetType widgetType = widgetConfig.widgetType;
            AppWidgetHostView appWidgetHostView = null;
            // Widgets without AppWidget info are only reachable through a registered host view
            boolean noWidgetInfo = appWidgetManager.getAppWidgetInfo(widgetConfig.widgetId) == null;
            if (noWidgetInfo)
            {
                // A cleared weak reference returns null here and is treated the same as having no
                // host view.
                WeakReference<AppWidgetHostView> weakReference = viewRefs.get(widgetConfig.widgetId);
                appWidgetHostView = (weakReference != null) ? weakReference.get() : null;
            }
            if (noWidgetInfo && appWidgetHostView == null)
            {
                // Deleting the stale config keeps it out of later passes. A delete failure is only
                // logged, so the loop goes on to the next config.
                model.dbHelper.openDatabase();
                try
                {
                    WidgetConfigDao.deleteWidgetConfig(model.dbHelper, widgetConfig.widgetId);
                }
                catch (Exception exc)
                {
                    Log.e("ModelWeather", exc.getMessage(), exc);
                }
                finally
                {
                    model.dbHelper.closeDatabase();
                }
            }
            else
            {
                final RemoteViews views = new RemoteViews(context.getPackageName(), widgetType.layoutId);
                final BaseWeatherWidget weatherWidget;
                try
                {
                    // The widget class needs a public no-argument constructor and must extend
                    // BaseWeatherWidget. If construction fails, the config is skipped without a
                    // log line.
                    weatherWidget = (BaseWeatherWidget) widgetType.widgetClass.getConstructor().newInstance();
                }
                catch (Exception e)
                {
                    continue;
                }
                LocationWeather locWeather = widgetConfig.weather;
                LocationWeather.DetailLevel detailLevel;
                // Clock passes load only BASIC data. Every full pass uses CURRENT_WEATHER whatever
                // the type, because the switch has only a default arm.
                if (update)
                {
                    detailLevel = LocationWeather.DetailLevel.BASIC;
                }
                else
                {
                    switch (widgetType)
                    {
                        default:
                            detailLevel = LocationWeather.DetailLevel.CURRENT_WEATHER;
                    }
                }
                // Conditions for the current time are loaded into the config's LocationWeather
                // before drawing. A load error is logged and drawing goes on with whatever the
                // object already holds.
                SQLiteDatabase database = model.dbHelper.openDatabase();
                try
                {
                    WeatherConditionTable.loadConditions(database, TimeManager.getCurrentSeconds(), locWeather, detailLevel);
                }
                catch (Exception exc)
                {
                    Log.e("ModelWeather", exc.getMessage(), exc);
                }
                finally
                {
                    model.dbHelper.closeDatabase();
                }
                if (update)
                {
                    // The cast assumes every config in a clock pass belongs to a
                    // ClockWeatherWidget subclass. Otherwise the ClassCastException reaches
                    // handleWork, which schedules a retry.
                    ClockWeatherWidget clockWidget = (ClockWeatherWidget) weatherWidget;
                    if (appWidgetHostView == null)
                    {
                        clockWidget.updateClockWidget(context, widgetConfig, appWidgetManager, views);
                    }
                    else
                    {
                        clockWidget.renderClock(context, widgetConfig, views);
                        applyViews(appWidgetHostView, views);
                    }
                }
                else
                {
                    if (appWidgetHostView == null)
                    {
                        // Without a host view, the widget class pushes the views through
                        // AppWidgetManager itself. With one, the views are rendered here and
                        // posted to the view.
                        weatherWidget.updateWidgetViews(context, widgetConfig, appWidgetManager, views);
                    }
                    else
                    {
                        // A host view gets the graphic layout when weather data is present and the
                        // text-only layout otherwise.
                        if (!LocationWeather.isEmpty(widgetConfig.weather))
                        {
                            weatherWidget.renderGraphic(context, widgetConfig, views);
                        }
                        else
                        {
                            weatherWidget.renderText(context, widgetConfig, views);
                        }
                        applyViews(appWidgetHostView, views);
                    }
                }
            }
        }
    }

    /**
     * View.post queues the update on the UI thread that owns the view, so this method can be
     * called from any thread.
     */
    private void applyViews(AppWidgetHostView appWidgetHostView, final RemoteViews views)
    {
        final AppWidgetHostView view = appWidgetHostView;
        Runnable runnable = new Runnable()
        {
            @Override
            public final void run()
            {
                view.updateAppWidget(views);
            }
        };
        appWidgetHostView.post(runnable);
    }

    /**
     * Uses the app-wide context from AppContext for callers that have none.
     */
    public static void requestUpdateAll()
    {
        requestUpdate(AppContext.getInstance(), WidgetType.WIDGET_ALL);
    }

    public static void requestUpdateAll(Context context)
    {
        requestUpdate(context, WidgetType.WIDGET_ALL);
    }

    /**
     * Each request method takes the shared wake lock before starting the service. The three
     * request methods differ only in the single extra they set, and that extra selects the branch
     * in handleWork.
     */
    public static void requestUpdate(Context context, WidgetType widgetType)
    {
        WakefulIntentService.acquireWakeLock(context).acquire();
        Intent intent = new Intent(context, WeatherInvalidateService.class);
        intent.putExtra("widget_type", widgetType.id);
        context.startService(intent);
    }

    public static void requestWidgetUpdate(Context context, int widgetId)
    {
        WakefulIntentService.acquireWakeLock(context).acquire();
        Intent intent = new Intent(context, WeatherInvalidateService.class);
        intent.putExtra("widget_id", widgetId);
        context.startService(intent);
    }

    public static void requestFeedUpdate(Context context, long feedId)
    {
        WakefulIntentService.acquireWakeLock(context).acquire();
        Intent intent = new Intent(context, WeatherInvalidateService.class);
        // feed_id is a location id. In handleWork it takes priority over every other extra.
        intent.putExtra("feed_id", feedId);
        context.startService(intent);
    }

    /**
     * FLAG_CANCEL_CURRENT cancels an earlier pending retry, so a run of failures leads to one
     * broadcast. The RTC alarm does not wake the device. The broadcast fires 10 000
     * ms after the last failure.
     */
    private static void scheduleRetry(Context context)
    {
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent broadcastIntent = new Intent("com.brivirel.weather.widget.ACTION_UPDATE_WEATHER_WIDGETS");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, broadcastIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        long currentTime = System.currentTimeMillis();
        alarmManager.set(AlarmManager.RTC, currentTime + 10000L, pendingIntent);
    }

    public static void registerHostView(AppWidgetHostView appWidgetHostView)
    {
        WeakReference<AppWidgetHostView> ref = new WeakReference<AppWidgetHostView>(appWidgetHostView);
        // Always stores under key -2, replacing any earlier view there. The weak reference lets
        // the view be collected once its host drops it.
        viewRefs.append(-2, ref);
    }
}
