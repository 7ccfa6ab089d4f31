/*
 * Runs the weather update path with the stub server as the backend. A broadcast to
 * WeatherDataUpdateReceiver, or a direct UpdateScheduler request, only records a service start.
 * The tests take that intent, build WeatherDataUpdateService and call handleWork themselves. They
 * then check the rows written for the location, the broadcast announcing new data and the next
 * alarm. rows() counts one location's rows in a table, closing the database in finally so every
 * open is matched by a close.
 */
package com.brivirel.weather.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.brivirel.weather.AppSettings;
import com.brivirel.weather.WeatherTestSupport;
import com.brivirel.weather.data.weather.LocationWeather;
import com.brivirel.weather.data.weather.WeatherModel;
import com.brivirel.weather.data.weather.WidgetConfig;
import com.brivirel.weather.time.TimeManager;
import com.brivirel.weather.widget.weather.WidgetType;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherUpdateTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = WeatherTestSupport.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private long rows(String table, long locationId) {
        SQLiteDatabase db = WeatherModel.getInstance().dbHelper.openDatabase();
        try {
            return DatabaseUtils.queryNumEntries(db, table, "location_id=?", new String[] { String.valueOf(locationId) });
        } finally {
            WeatherModel.getInstance().dbHelper.closeDatabase();
        }
    }

    /** Delivers the broadcast to the receiver and runs the service it starts. */
    private void broadcastAndRun(String action) {
        // setClass addresses the receiver explicitly, and idling the main looper delivers the
        // broadcast. The service start it records is then run synchronously with handleWork.
        app.sendBroadcast(new Intent(action).setClass(app, WeatherDataUpdateReceiver.class));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(WeatherDataUpdateService.class, service).create().get().handleWork(service);
    }

    private ShadowAlarmManager.ScheduledAlarm nextAlarm() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    }

    @Test
    public void aForcedUpdateDownloadsTheForecastAndSchedulesTheNextOne() throws Exception {
        long id = WeatherTestSupport.storeBerlin(false);
        // The setting stores UpdateInterval's int value, so the next alarm should be three hours
        // ahead.
        AppSettings.getInstance().preferences.edit().putInt("weather_update_interval", AppSettings.UpdateInterval.I3HOURS.value).commit();
        // Broadcasts sent while storing Berlin are dropped, so only the update's own broadcasts
        // are searched below.
        shadowOf(app).clearBroadcastIntents();

        broadcastAndRun(UpdateScheduler.ACTION_UPDATE_FORCE);

        // The stub forecast gives 3 day rows and 24 hour rows for the location.
        assertEquals(3, rows("day_weather", id));
        assertEquals(24, rows("hour_weather", id));
        boolean announced = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents())
            announced |= UpdateScheduler.ACTION_LOCATIONS_UPDATED.equals(sent.getAction());
        assertTrue(announced);
        ShadowAlarmManager.ScheduledAlarm alarm = nextAlarm();
        // The alarm runs on the elapsed-realtime clock. Three hours is 10,800,000 ms, and the
        // one-minute margin allows for time passing between scheduling and this check.
        long in = alarm.triggerAtTime - SystemClock.elapsedRealtime();
        assertTrue(in > 3 * 3600000L - 60000L && in <= 3 * 3600000L);

        LocationWeather current = WeatherModel.getInstance().loadWeather(LocationWeather.DetailLevel.CURRENT_WEATHER, id);
        assertNotNull(current.getCurrentWeather());
        assertEquals(116, current.getCurrentWeather().dayWeather.weatherCode);
    }

    @Test
    public void aNewWidgetWithAGpsFixGetsItsLocationAndForecast() throws Exception {
        WidgetConfig widget = new WidgetConfig(7, WidgetType.WIDGET_TEXT_WITH_CLOCK);
        widget.trackedByGps = true;
        WeatherModel.getInstance().saveWidgetConfig(widget);
        // A last-known network-provider location at these coordinates, which the update turns into
        // a stored location named New York.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(40.7);
        fix.setLongitude(-74.0);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        // requestWidgetUpdate starts the service directly, without going through the receiver.
        UpdateScheduler.requestWidgetUpdate(app, 7);
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(WeatherDataUpdateService.class, service).create().get().handleWork(service);

        WidgetConfig stored = WeatherModel.getInstance().getWidgetConfig(7);
        assertNotNull(stored);
        assertTrue(LocationWeather.getLocation(stored.weather).toString().contains("localizedName=New York"));
        assertEquals(24, rows("hour_weather", stored.weather.getLocationId()));
    }

    @Test
    public void withoutAFixGeoIpPlacesTheWidgetAndTheClockIsSynchronized() throws Exception {
        // No last-known location is set here, so the update places the widget from the stub
        // server's geo-IP answer, Berlin.
        WidgetConfig widget = new WidgetConfig(8, WidgetType.WIDGET_TEXT_WITH_CLOCK);
        widget.trackedByGps = true;
        WeatherModel.getInstance().saveWidgetConfig(widget);
        UpdateScheduler.requestWidgetUpdate(app, 8);
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(WeatherDataUpdateService.class, service).create().get().handleWork(service);
        WidgetConfig stored = WeatherModel.getInstance().getWidgetConfig(8);
        assertTrue(LocationWeather.getLocation(stored.weather).toString().contains("localizedName=Berlin"));

        // syncWithServers returns true on success, after which getCurrentMillis must agree with
        // the system clock to within five seconds.
        assertTrue(com.brivirel.weather.time.TimeManager.getInstance().syncWithServers());
        assertTrue(Math.abs(com.brivirel.weather.time.TimeManager.getCurrentMillis() - System.currentTimeMillis()) < 5000L);
    }

    @Test
    public void withTheServerDownARetryIsSetAndTheStoredRowsStay() throws Exception {
        long id = WeatherTestSupport.storeBerlin(false);
        server.stop();
        // 50 minutes into the hour of the stored forecast's first hour
        long now = System.currentTimeMillis() / 1000L;
        // For example, now = 10,000 s gives 10,000 - 2,800 + 3,000 = 10,200 s, which is the start
        // of the hour plus 3,000 s.
        TimeManager.getInstance().setUtcSeconds(now - now % 3600L + 3000L);
        broadcastAndRun(UpdateScheduler.ACTION_UPDATE_FORCE);
        ShadowAlarmManager.ScheduledAlarm alarm = nextAlarm();
        long in = alarm.triggerAtTime - SystemClock.elapsedRealtime();
        // With the server down, the retry alarm falls 4 to 5 minutes ahead (240,000 to 300,000
        // ms).
        assertTrue(in > 240000L && in <= 300000L);
        // The failed download leaves the 3 stored day rows and the current weather in place.
        assertEquals(3, rows("day_weather", id));
        LocationWeather current = WeatherModel.getInstance().loadWeather(LocationWeather.DetailLevel.CURRENT_WEATHER, id);
        assertNotNull(current.getCurrentWeather());
        // This test saved no widget, so the list of all widget configs is empty.
        List<WidgetConfig> none = WeatherModel.getInstance().getWidgetConfigsForType(WidgetType.WIDGET_ALL);
        assertTrue(none.isEmpty());
    }
}
