/*
 * Lazily created singleton that owns a DatabaseManager and routes the app's weather and widget
 * persistence through the table helpers. Methods that touch storage open the database, do their
 * work and close it in a finally block, so each open is paired with a close even when a call
 * throws. saveWeather merges an incoming location with the stored one, or inserts it together with
 * its forecasts. insertWeather writes a location and its day and hour rows in one transaction.
 * processStoredWeather purges outdated data and rewrites what remains in the current language.
 * Apart from saveWeather, the widget and load methods log failures and return null or false
 * instead of throwing.
 */
package com.brivirel.weather.data.weather;

import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.util.Log;

import com.brivirel.weather.App;
import com.brivirel.weather.locale.Language;
import com.brivirel.weather.data.DatabaseManager;
import com.brivirel.weather.data.ForecastProvider;
import com.brivirel.weather.time.TimeManager;
import com.brivirel.weather.time.TimeSyncAlarm;
import com.brivirel.weather.widget.weather.WidgetType;

import java.util.ArrayList;
import java.util.List;

public class WeatherModel
{
    /**
     * volatile is required by the double-checked locking in getInstance, so that other threads
     * never see a partly constructed model.
     */
    private static volatile WeatherModel instance;
    public DatabaseManager dbHelper;

    // used to define time of last update (in uptime)
    private volatile long          lastUpdateTime;

    public static WeatherModel getInstance()
    {
        // The outer check skips locking once the instance exists. The inner check, made under the
        // class lock, stops two racing threads from each building a model.
        if (instance == null) {
            synchronized (WeatherModel.class)
            {
                if (instance == null) {
                    instance = new WeatherModel();
                }
            }
        }
        return instance;
    }

    /**
     * Works on the database handle the caller supplies, without opening or closing anything
     * through dbHelper.
     */
    public static void createTables(SQLiteDatabase db)
    {
        LocationTable.createTable(db);
        WeatherConditionTable.createTable(db);
        HourWeatherTable.createTable(db);
        WidgetConfigDao.createTable(db);
    }

    /**
     * Records zero in lastUpdateTime, meaning no update yet.
     */
    private WeatherModel()
    {
        lastUpdateTime = 0;
        dbHelper = DatabaseManager.getInstance();

        // Class.forName with initialize set to true runs each listed class's static initializers
        // now. A failure is only logged, and construction still completes.
        ClassLoader clazzLoader = WeatherModel.class.getClassLoader();
        // TODO: do not forget to add any table dao to initialize it in this list!!!
        try {
            Class.forName(WeatherConditionTable.class.getName(), true, clazzLoader);
            Class.forName(LocationTable.class.getName(), true, clazzLoader);
            Class.forName(WidgetConfigDao.class.getName(), true, clazzLoader);
        }
        catch (Exception e) {
            Log.e("ModelWeather", e.getMessage(), e);
        }
    }

    /**
     * Check location is already exists in the database and makes it's current.
     * If location exists, but it's name has changed (lat,lon are the same), it could
     * be renamed.
     * If location does not exists, it is added.
     *
     * @return Weather, related to the given location
     */
    public final synchronized LocationWeather saveWeather(WeatherLocation location)
        throws Exception
    {
        // synchronized keeps two saveWeather calls on this instance from interleaving their lookup
        // and insert, so the same location is not added twice.
        final SQLiteDatabase db = dbHelper.openDatabase();
        try {
            // check location exists
            long locationId = LocationTable.findLocationId(db, location);
            // findLocationId returns -1 when no stored row matches the location.
            if (locationId == -1L) {
                final ForecastProvider source = ForecastProvider.getDefault();
                // Details are fetched only for the WEATHER_LIVE source, and only when the location
                // lacks coordinates, before it is inserted.
                if (source == ForecastProvider.WEATHER_LIVE && !location.hasCoordinates()) {
                    location.fetchDetails();
                }
                // insertWeather throws if the insert failed, and so does this save.
                locationId = insertWeather(LocationWeather.fromLocation(location.language, source, location));
            } else {
                // Fills fields missing from the incoming location with the stored values. The
                // name, admin area and country are replaced as a group, so if only adminArea is
                // null, the incoming name is overwritten as well. The same happens to source when
                // key is null.
                WeatherLocation storedLocation = LocationTable.loadLocation(db, locationId);
                if (!location.hasCoordinates()) {
                    location.latitude = storedLocation.latitude;
                    location.longitude = storedLocation.longitude;
                }
                if (location.localizedName == null || location.adminArea == null || location.country == null) {
                    location.localizedName = storedLocation.localizedName;
                    location.adminArea = storedLocation.adminArea;
                    location.country = storedLocation.country;
                }
                if (location.key == null) {
                    location.key = storedLocation.key;
                    location.source = storedLocation.source;
                }
                if (location.postalCode == null) {
                    location.postalCode = storedLocation.postalCode;
                }
                // -1 is the marker for an unknown offset or timestamp.
                if (location.gmtOffsetMs == -1L) {
                    location.gmtOffsetMs = storedLocation.gmtOffsetMs;
                }
                if (location.timestampMs == -1L) {
                    location.timestampMs = storedLocation.timestampMs;
                }
                // update location info
                LocationTable.updateLocation(dbHelper, location, locationId);
            }

            // assign found locationId to all locations with auto_tracked
            if (location.isSaved) {
                // A saved location becomes the auto-tracked one, and every GPS-tracked widget is
                // pointed at it.
                LocationTable.updateAutoLocation(dbHelper, locationId);
                WidgetConfigDao.updateLocationForGpsWidgets(dbHelper, locationId);
            }

            // Any exception from the lookup, insert or load reaches the caller, as the throws
            // clause allows.
            return LocationTable.loadWeather(db, locationId);
        }
        finally {
            // The time is recorded even when the save failed.
            lastUpdateTime = SystemClock.uptimeMillis();
            dbHelper.closeDatabase();
        }
    }

    /**
     * Conditions are loaded relative to the current time. Any failure is logged and null is
     * returned, so callers must handle null.
     */
    public final LocationWeather loadWeather(LocationWeather.DetailLevel level, long locationId)
    {
        final SQLiteDatabase db = dbHelper.openDatabase();
        try {
            final LocationWeather weather =  LocationTable.loadWeather(db, locationId);
            final long nowSec = TimeManager.getCurrentSeconds();
            WeatherConditionTable.loadConditions(db, nowSec, weather, level);
            return weather;
        }
        catch (Exception e) {
            Log.e("ModelWeather", e.getMessage(), e);
        }
        finally {
            dbHelper.closeDatabase();
        }
        return null;
    }

    /**
     * Returns the new location id. Deleting the existing day and hour rows before inserting means
     * repeated calls for the same location leave one fresh set of rows.
     */
    private long insertWeather(LocationWeather weather)
    {
        final SQLiteDatabase db = dbHelper.openDatabase();
        long locationId = 0;
        try {
            db.beginTransaction();
            locationId = LocationTable.insertLocation(db, weather);
            // location_id tables
            WeatherConditionTable.deleteByLocation(dbHelper, locationId);
            WeatherConditionTable.insert(db, weather.getDayWeathers(), locationId);
            HourWeatherTable.deleteByLocation(dbHelper, locationId);
            HourWeatherTable.insert(db, weather.getHourWeathers(), locationId);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrowing skips setTransactionSuccessful, so endTransaction in finally rolls back
            // everything written so far, and the caller sees the failure.
            throw e;
        } finally {
            // endTransaction must run before closeDatabase, so the commit or rollback happens
            // while the database is still open.
            lastUpdateTime = SystemClock.uptimeMillis();
            db.endTransaction();
            dbHelper.closeDatabase();
        }
        return locationId;
    }

    /**
     * Returns true only if stored weather remained after the purge and every item was rewritten.
     * It returns false when nothing is left or when any error occurs.
     */
    public final boolean processStoredWeather()
    {
        final boolean retVal;
        final SQLiteDatabase db = dbHelper.openDatabase();
        try {
            // ttl for weather data
            final long weatherTtlSec = (TimeManager.getCurrentMillis() - TimeSyncAlarm.QUARTER_HOUR_MS) / 1000L;
            LocationTable.deleteOutdated(dbHelper, weatherTtlSec);
            ArrayList<LocationWeather> weatherList = LocationTable.getAllWeather(db);
            if (weatherList.isEmpty()) {
                retVal = false;
            } else {
                // Each location is rewritten in its own insertWeather transaction. If one fails
                // partway through the loop, the locations before it stay rewritten and the method
                // returns false.
                final Language language = App.getApp().language;
                for (LocationWeather weather : weatherList) {
                    LocationWeather.applyLanguage(language, weather);
                    // store them back
                    insertWeather(weather);
                }
                retVal = true;
            }
        } catch (OutOfMemoryError error) {
            Log.e("ModelWeather", error.getMessage(), error);
            System.gc();
            return false;
        }
        catch (Exception e) {
            Log.e("ModelWeather", e.getMessage(), e);
            return false;
        } finally {
            lastUpdateTime = SystemClock.uptimeMillis();
            dbHelper.closeDatabase();
        }
        return retVal;
    }

    public final boolean hasGpsTrackedWidget()
    {
        // The database is held open while the DAO runs its statements through dbHelper. The handle
        // itself is not used here.
        dbHelper.openDatabase();
        try {
            return WidgetConfigDao.hasGpsTrackedWidget(dbHelper);
        } catch (Exception e) {
            Log.e("ModelWeather", e.getMessage(), e);
        } finally {
            dbHelper.closeDatabase();
        }
        return false;
    }

    public final boolean hasClockWidget()
    {
        dbHelper.openDatabase();
        try {
            return WidgetConfigDao.hasClockWidget(dbHelper);
        } catch (Exception e) {
            Log.e("ModelWeather", e.getMessage(), e);
        } finally {
            dbHelper.closeDatabase();
        }
        return false;
    }

    public final boolean hasAnyWidget()
    {
        dbHelper.openDatabase();
        try {
            return WidgetConfigDao.hasWidgetConfig(dbHelper);
        } catch (Exception e) {
            Log.e("ModelWeather", e.getMessage(), e);
        } finally {
            dbHelper.closeDatabase();
        }
        return false;
    }

    /**
     * widget_id is declared UNIQUE ON CONFLICT REPLACE, so saving a config for an existing widget
     * id replaces that widget's row.
     */
    public final void saveWidgetConfig(WidgetConfig config)
    {
        dbHelper.openDatabase();
        try {
            WidgetConfigDao.insertWidgetConfig(dbHelper, config);
            if (config.locationId < 0 && config.trackedByGps) {
                // if locationId < 0, widget is tracked by GPS and there is a widget, which is the first
                // widget, tracked by GPS, get our auto location and assign it to all these widgets
                final long autoLocationId = WidgetConfigDao.getAutoLocationId(dbHelper);
                // do not update when auto-location id is not set yet
                if (autoLocationId > 0) {
                    WidgetConfigDao.updateLocationForGpsWidgets(dbHelper, autoLocationId);
                }
            }
        } catch (Exception e) {
            Log.e("ModelWeather", e.getMessage(), e);
        } finally {
            dbHelper.closeDatabase();
        }
    }

    /**
     * Uses the joined query, so it returns null for a widget whose location_id matches no stored
     * location, such as one still at -1.
     */
    public final WidgetConfig getWidgetConfig(int widgetId)
    {
        final SQLiteDatabase db = dbHelper.openDatabase();
        try {
            return WidgetConfigDao.queryWidgetConfigById(db, widgetId);
        } catch (Exception e) {
            Log.e("ModelWeather", e.getMessage(), e);
        } finally {
            dbHelper.closeDatabase();
        }
        return null;
    }

    /**
     * Reads only the widget table. An unlinked widget is therefore still found, with locationId
     * left at -1 and weather null.
     */
    public final WidgetConfig findWidgetConfig(int widgetId)
    {
        final SQLiteDatabase db = dbHelper.openDatabase();
        try {
            return WidgetConfigDao.queryWidgetConfigByIdFromTable(db, widgetId);
        } catch (Exception e) {
            Log.e("ModelWeather", e.getMessage(), e);
        } finally {
            dbHelper.closeDatabase();
        }
        return null;
    }

    public final List<WidgetConfig> getWidgetConfigsByLocation(long locationId)
    {
        final SQLiteDatabase db = dbHelper.openDatabase();
        try {
            return WidgetConfigDao.queryWidgetConfigsByLocation(db, locationId);
        } catch (Exception e) {
            Log.e("ModelWeather", e.getMessage(), e);
        } finally {
            dbHelper.closeDatabase();
        }
        return null;
    }

    /**
     * Through the joined query, GPS widgets still at -1 are paired with the auto location.
     */
    public final List<WidgetConfig> getWidgetConfigsForType(WidgetType type)
    {
        final SQLiteDatabase db = dbHelper.openDatabase();
        try {
            return WidgetConfigDao.queryWidgetConfigsForType(db, type);
        } catch (Exception e) {
            Log.e("ModelWeather", e.getMessage(), e);
        } finally {
            dbHelper.closeDatabase();
        }
        return null;
    }

    public final List<WidgetConfig> findWidgetConfigsOfType(WidgetType type)
    {
        final SQLiteDatabase db = dbHelper.openDatabase();
        try {
            return WidgetConfigDao.queryWidgetConfigsOfTypeFromTable(db, type);
        } catch (Exception e) {
            Log.e("ModelWeather", e.getMessage(), e);
        } finally {
            dbHelper.closeDatabase();
        }
        return null;
    }

    /**
     * Counts rows by the stored location_id. Passing -1 checks for widgets not yet linked to any
     * location.
     */
    public final boolean hasWidgetsForLocation(long locationId)
    {
        dbHelper.openDatabase();
        try {
            return WidgetConfigDao.hasWidgetsForLocation(dbHelper, locationId);
        } catch (Exception e) {
            Log.e("ModelWeather", e.getMessage(), e);
        } finally {
            dbHelper.closeDatabase();
        }
        return false;
    }
}
