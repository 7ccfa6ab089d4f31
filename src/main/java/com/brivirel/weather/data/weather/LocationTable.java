/*
 * SQLite access for the locations table: schema, mapping between WeatherLocation and rows, and
 * lookups. values turns a location into columns and readWeather does the reverse, using the column
 * order of allColumns. Some methods take an open SQLiteDatabase from the caller; others go through
 * DatabaseManager, which opens the database or hands out cached statements. auto_location is
 * written only by updateAutoLocation, never by inserts or updates of a location. deleteOutdated
 * also trims the forecast tables.
 */
package com.brivirel.weather.data.weather;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.brivirel.weather.data.DatabaseManager;
import com.brivirel.weather.data.ForecastProvider;
import com.brivirel.weather.locale.Language;

import java.util.ArrayList;

/**
 * The locations table: each stored location with the fields of WeatherLocation, and which one is
 * the device's own (auto_location).
 */
final class LocationTable {

    /** Column order of readWeather. */
    static final String[] allColumns = { "_id", "key", "source", "postal_code", "language", "localized_name",
            "admin_area", "country", "latitude", "longitude", "gmt_offset", "is_saved", "timestamp", "auto_location" };

    private LocationTable() {
    }

    static void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS lets this run on every database creation without touching an existing
        // table. The defaults of -1 and 0 fill columns that a row leaves unset.
        db.execSQL("CREATE TABLE IF NOT EXISTS `locations`(`_id` integer PRIMARY KEY AUTOINCREMENT, `key` text,"
                + " `source` integer NOT NULL DEFAULT -1, `postal_code` text, `language` integer NOT NULL DEFAULT -1,"
                + " `localized_name` text, `admin_area` text, `country` text, `latitude` real, `longitude` real,"
                + " `gmt_offset` integer NOT NULL DEFAULT -1, `is_saved` integer NOT NULL DEFAULT 0,"
                + " `timestamp` integer NOT NULL DEFAULT -1, `auto_location` integer NOT NULL DEFAULT 0);");
    }

    private static ContentValues values(WeatherLocation location) {
        ContentValues values = new ContentValues();
        values.put("key", location.key);
        values.put("source", location.source.code);
        values.put("postal_code", location.postalCode);
        values.put("language", location.language.apiId);
        values.put("localized_name", location.localizedName);
        values.put("admin_area", location.adminArea);
        values.put("country", location.country);
        // Without coordinates both columns are left out: an insert leaves them NULL, which
        // readWeather turns into NaN, and an update keeps their old values.
        if (location.hasCoordinates()) {
            values.put("latitude", location.latitude);
            values.put("longitude", location.longitude);
        }
        values.put("gmt_offset", location.gmtOffsetMs);
        values.put("is_saved", location.isSaved ? 1 : 0);
        values.put("timestamp", location.timestampMs);
        return values;
    }

    /** The id of the stored location equal to this one, or -1. */
    static long findLocationId(SQLiteDatabase db, WeatherLocation location) {
        // Reads every row and compares with equals, so the cost grows with the number of stored
        // locations; the first match wins.
        for (LocationWeather stored : getAllWeather(db))
            if (stored.location.equals(location)) return stored.locationId;
        return -1L;
    }

    static WeatherLocation loadLocation(SQLiteDatabase db, long locationId) {
        LocationWeather weather = loadWeather(db, locationId);
        return weather == null ? null : weather.location;
    }

    /** The location, without its forecast, or null. */
    static LocationWeather loadWeather(SQLiteDatabase db, long locationId) {
        Cursor cursor = db.query("locations", allColumns, "_id=?", new String[] { String.valueOf(locationId) }, null, null, null);
        try {
            // Only the location columns are read, so the returned object's day and hour lists are
            // empty.
            return cursor.moveToFirst() ? readWeather(cursor, 0) : null;
        } finally {
            cursor.close();
        }
    }

    static ArrayList<LocationWeather> getAllWeather(SQLiteDatabase db) {
        ArrayList<LocationWeather> list = new ArrayList<>();
        // Ordered by _id, which follows insertion order under AUTOINCREMENT.
        Cursor cursor = db.query("locations", allColumns, null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) list.add(readWeather(cursor, 0));
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Reads the columns of allColumns, starting at offset. */
    static LocationWeather readWeather(Cursor cursor, int offset) {
        // The indexes are offsets into allColumns: with offset 0, language is column 4 and
        // latitude is 8. A larger offset reads the same layout from a cursor whose location
        // columns start further right. auto_location at offset + 13 is not read.
        WeatherLocation location = new WeatherLocation(Language.fromId(cursor.getInt(offset + 4)),
                cursor.isNull(offset + 8) ? Double.NaN : cursor.getDouble(offset + 8),
                cursor.isNull(offset + 9) ? Double.NaN : cursor.getDouble(offset + 9),
                cursor.getInt(offset + 11) == 1, cursor.getLong(offset + 12));
        // setKey sets the key and the source together; the source is then passed to the
        // LocationWeather.
        location.setKey(cursor.getString(offset + 1), ForecastProvider.fromCode(cursor.getInt(offset + 2)));
        location.postalCode = cursor.getString(offset + 3);
        location.localizedName = cursor.getString(offset + 5);
        location.adminArea = cursor.getString(offset + 6);
        location.country = cursor.getString(offset + 7);
        location.gmtOffsetMs = cursor.getLong(offset + 10);
        LocationWeather weather = new LocationWeather(location, location.source);
        weather.locationId = cursor.getLong(offset);
        return weather;
    }

    /** Stores the location of the weather: a new row, or the row of its id; returns the id. */
    static long insertLocation(SQLiteDatabase db, LocationWeather weather) {
        ContentValues values = values(weather.location);
        // A non-negative id means the row already exists, so it is updated in place and no second
        // row is made.
        if (weather.locationId >= 0) {
            db.update("locations", values, "_id=?", new String[] { String.valueOf(weather.locationId) });
            return weather.locationId;
        }
        // insertOrThrow throws an SQLException instead of returning -1 on failure, and the new row
        // id is stored back on the weather object.
        weather.locationId = db.insertOrThrow("locations", null, values);
        return weather.locationId;
    }

    static void updateLocation(DatabaseManager dbHelper, WeatherLocation location, long locationId) {
        // DatabaseManager opens the database and closes it again after this single update.
        dbHelper.openDatabase().update("locations", values(location), "_id=?", new String[] { String.valueOf(locationId) });
        dbHelper.closeDatabase();
    }

    /** Marks this location, and no other, as the device's own. */
    static void updateAutoLocation(DatabaseManager dbHelper, long locationId) {
        // The SET expression is 1 for the matching row and 0 for all others: with id 3, row 3 gets
        // 1 and every other row 0. An id not in the table clears the flag everywhere.
        SQLiteStatement statement = dbHelper.getCachedStatement("UPDATE `locations` SET `auto_location`=(`_id`=?);");
        statement.bindLong(1, locationId);
        statement.execute();
    }

    /** Drops the forecast rows that ended before the cutoff (epoch seconds): past hours and past days. */
    static void deleteOutdated(DatabaseManager dbHelper, long cutoffSec) {
        // an hour row ends an hour after its time
        SQLiteStatement hours = dbHelper.getCachedStatement("DELETE FROM `hour_weather` WHERE `time`<?;");
        // The cached statement is shared, so it is bound again before each run. With a cutoff of
        // 10000, hour rows with time below 6400 are deleted.
        hours.bindLong(1, cutoffSec - 3600L);
        hours.execute();
        SQLiteStatement days = dbHelper.getCachedStatement("DELETE FROM `day_weather` WHERE `time`<?;");
        // A day row ends a day after its time, so day rows with time below cutoff minus 86400 are
        // removed.
        days.bindLong(1, cutoffSec - 86400L);
        days.execute();
    }
}
