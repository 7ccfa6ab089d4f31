/*
 * Exercises the weather store and its display rules, with a fresh store and stub server for each
 * test. weather() builds a day-and-hour record whose unit conversions come out round, so the unit
 * test can compare exact strings. The other tests store locations through the stub server, save
 * widget configs, and load weather back by location id.
 */
package com.brivirel.weather.data.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.brivirel.weather.AppSettings;
import com.brivirel.weather.WeatherTestSupport;
import com.brivirel.weather.data.metric.WeatherMetric;
import com.brivirel.weather.data.units.Unit;
import com.brivirel.weather.locale.Language;
import com.brivirel.weather.widget.weather.WidgetType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherStoreTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = WeatherTestSupport.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The stored values convert evenly: 68 °F is 20 °C, 59 °F is 15 °C, 50 °F is 10 °C, 16.09344
     * km is 10 miles and 1013.25 hPa is 29.92 inHg. The wind speed is NaN, meaning missing.
     */
    private static DayHourWeather weather() {
        DayWeather.DayWeatherBuilder day = new DayWeather.DayWeatherBuilder().setTimestamp(0).setWeatherCode(116);
        day.tempMin = 32.0;
        day.tempMax = 50.0;
        HourWeather.HourWeatherBuilder hour = new HourWeather.HourWeatherBuilder().setTimestamp(0).setWeatherCode(116);
        hour.temp = 68.0;
        hour.feelsLike = 59.0;
        hour.visibility = 16.09344;
        hour.pressure = 1013.25;
        hour.chanceOfPrecip = 40;
        hour.windSpeed = Double.NaN;
        return new DayHourWeather(day.build(), hour.build());
    }

    @Test
    public void valuesAreShownInTheUnitsTheSettingsChoose() {
        AppSettings settings = AppSettings.getInstance();
        DayHourWeather weather = weather();
        // Units are saved as UnitType ordinals under these keys, so reordering that enum changes
        // what stored settings mean.
        settings.preferences.edit().putInt("unit.temperature", Unit.UnitType.UNIT_TEMP_CELSIUS.ordinal())
                .putInt("unit.speed", Unit.UnitType.UNIT_SPEED_MILES_PER_HOUR.ordinal())
                .putInt("unit.pressure", Unit.UnitType.UNIT_PRESSURE_INCHES.ordinal()).commit();
        assertEquals("20", weather.formatTemp(settings.getTemperatureUnit()));
        assertEquals("15", WeatherMetric.FEELS_LIKE_TEMP.format(settings, weather));
        assertEquals("10°", WeatherMetric.HIGH_TEMP.formatDegrees(settings.getTemperatureUnit(), (WeatherTextProvider) weather));
        assertEquals(Unit.miles, WeatherMetric.VISIBILITY.getUnit(settings));
        assertEquals("10", WeatherMetric.VISIBILITY.format(settings, weather));
        assertEquals("29.92", WeatherMetric.PRESSURE.format(settings, weather));
        assertEquals("40", WeatherMetric.PRECIPITATION_CHANCE.format(settings, weather));
        // A NaN speed is formatted as a dash instead of a number.
        assertEquals("-", settings.getWindSpeedUnit().format(weather.hourWeather.windSpeed));

        settings.preferences.edit().putInt("unit.temperature", Unit.UnitType.UNIT_TEMP_FAHRENHEIT.ordinal())
                .putInt("unit.speed", Unit.UnitType.UNIT_SPEED_KILOMETERS_PER_HOUR.ordinal()).commit();
        assertEquals("68", weather.formatTemp(settings.getTemperatureUnit()));
        assertEquals(Unit.kilometers, WeatherMetric.VISIBILITY.getUnit(settings));
        // 42 is not an interval value, and fromValue returns the one-hour interval for it.
        assertEquals(AppSettings.UpdateInterval.I1HOUR, AppSettings.UpdateInterval.fromValue(42));
        // fromType maps a type back to the shared Unit instance itself, hence assertSame.
        assertSame(Unit.percent, Unit.fromType(Unit.percent.getType()));
        // records with the same values are equal, missing values included
        assertTrue(weather.hourWeather.equals(weather().hourWeather));
    }

    @Test
    public void aLocationsCalendarFollowsItsOffsetOnceKnown() {
        WeatherLocation location = new WeatherLocation(Language.EN, 52.5, 13.4, false, 0);
        // Until an offset is set, the calendar uses a zero offset. setGmtOffset takes seconds, so
        // 3600 becomes a raw offset of 3,600,000 ms.
        assertEquals(0, WeatherLocation.getCalendar(location, false).getTimeZone().getRawOffset());
        location.setGmtOffset(3600);
        assertEquals(3600000, WeatherLocation.getCalendar(location, false).getTimeZone().getRawOffset());
    }

    @Test
    public void aFailedRewriteIsReportedAndKeepsTheStoredRows() throws Exception {
        long id = WeatherTestSupport.storeBerlin(false);
        WeatherModel model = WeatherModel.getInstance();
        SQLiteDatabase db = model.dbHelper.openDatabase();
        // The trigger makes every insert into hour_weather abort, so rewriting the stored weather
        // fails part-way. The database is then closed to match the open above.
        db.execSQL("CREATE TRIGGER refuse BEFORE INSERT ON hour_weather BEGIN SELECT RAISE(ABORT, 'disk full'); END;");
        model.dbHelper.closeDatabase();
        // processStoredWeather reports the failure as false, and the current weather still loads,
        // so the stored rows survived the failed rewrite.
        assertFalse(model.processStoredWeather());
        assertNotNull(model.loadWeather(LocationWeather.DetailLevel.CURRENT_WEATHER, id).getCurrentWeather());
    }

    @Test
    public void widgetConfigsAreCountedAndFilteredByType() throws Exception {
        WeatherModel model = WeatherModel.getInstance();
        // The store is fresh, so no widget config exists yet.
        assertFalse(model.hasAnyWidget());
        long id = WeatherTestSupport.storeBerlin(true);

        // Widget 3 is GPS-tracked and saved after Berlin was stored as the own location; the
        // assertion below shows it takes that location's id. Widget 4 is tied to Berlin directly.
        WidgetConfig widget = new WidgetConfig(3, WidgetType.WIDGET_TEXT_WITH_CLOCK);
        widget.trackedByGps = true;
        model.saveWidgetConfig(widget);
        WidgetConfig other = new WidgetConfig(4, WidgetType.WIDGET_WITH_CLOCK);
        other.locationId = id;
        model.saveWidgetConfig(other);

        // a widget without a location yet, beside a second stored place
        model.saveWidgetConfig(new WidgetConfig(5, WidgetType.WIDGET_TEXT_WITH_CLOCK));
        WeatherLocation newYork = new WeatherLocation(Language.EN, 40.7, -74.0, false, System.currentTimeMillis());
        newYork.fetchDetails();
        model.saveWeather(newYork);

        assertTrue(model.hasAnyWidget());
        assertEquals(id, model.getWidgetConfig(3).locationId);
        // Widgets 3 and 5 have the text-with-clock type and widget 4 does not, hence 2.
        assertEquals(2, model.getWidgetConfigsForType(WidgetType.WIDGET_TEXT_WITH_CLOCK).size());
        assertTrue(model.hasWidgetsForLocation(id));
        // an unknown location has no weather
        assertNull(model.loadWeather(LocationWeather.DetailLevel.CURRENT_WEATHER, 999));
    }
}
