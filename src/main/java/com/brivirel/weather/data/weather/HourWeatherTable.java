/*
 * Defines and fills the hour_weather table, which holds one row per hour forecast tied to a
 * location row. It also turns rows of the combined day/hour query back into HourWeather objects.
 * insert writes values in the order of columnNames, and deleteByLocation clears one location's
 * rows through a cached prepared statement. WeatherConditionTable calls readHourWeather while it
 * walks the cursor from its UNION ALL query, so the column indexes there follow that query's
 * layout, not this table's.
 */
package com.brivirel.weather.data.weather;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Iterator;

import com.brivirel.weather.data.DatabaseManager;
import com.brivirel.weather.data.sql.SqlUtils;

/**
 * Package-private holder of static schema, write and read helpers; WeatherConditionTable is the
 * code that reads its rows back.
 */
final class HourWeatherTable
{
	/**
	 * The 17 insertable columns, without the autoincrement _id; insert fills vals by index in
	 * exactly this order, so adding or moving a column means changing both this array and the vals
	 * assignments.
	 */
	static final String[] columnNames;
    
    static
    {
        columnNames = new String[] { "location_id", "time", "weather_code", "temp_f", "day_light", "weather_text", "feels_like_f", "dew_point_f", "wind_speed_kmph", "wind_dir_degree", "wind_child_f", "precip_mm", "chance_of_precip_percent", "humidity_percent", "pressure_mbar", "pressure_prediction", "visibility_km" };
    }

    /**
     * The foreign key with ON DELETE CASCADE lets deleting a locations row remove its hours too,
     * where SQLite foreign key enforcement is on; unlike day_weather there is no UNIQUE
     * (location_id, time), so inserting the same hour twice yields two rows.
     */
    static void createTable(final SQLiteDatabase db)
    {
        final StringBuilder create = new StringBuilder();
        create.append("CREATE TABLE IF NOT EXISTS `");
        create.append("hour_weather");
        create.append("`(");
        create.append("`_id` integer PRIMARY KEY AUTOINCREMENT,");
        create.append("`location_id` integer NOT NULL,");
        create.append("`time` integer NOT NULL,");
        create.append("`weather_code` integer NOT NULL,");
        create.append("`temp_f` real NOT NULL,");
        create.append("`day_light` boolean default FALSE,");
        create.append("`weather_text` text,");
        create.append("`feels_like_f` real DEFAULT NULL,");
        create.append("`dew_point_f` real DEFAULT NULL,");
        create.append("`wind_speed_kmph` real DEFAULT NULL,");
        create.append("`wind_dir_degree` real DEFAULT NULL,");
        create.append("`wind_child_f` real DEFAULT NULL,");
        create.append("`precip_mm` real DEFAULT NULL,");
        create.append("`chance_of_precip_percent` real DEFAULT NULL,");
        create.append("`humidity_percent` real DEFAULT NULL,");
        create.append("`pressure_mbar` real DEFAULT NULL,");
        create.append("`pressure_prediction` real DEFAULT NULL, ");
        create.append("`visibility_km` real DEFAULT NULL,");
        create.append(" FOREIGN KEY (`location_id`)");
        create.append(" REFERENCES `").append("locations").append("`(`_id`)");
        create.append(" ON DELETE CASCADE");
        create.append(");");
        
        db.execSQL(create.toString());
    }
    
    /**
     * Removes every hour row of one location; the statement comes from the DatabaseManager cache
     * and is rebound with the id on each call.
     */
    static void deleteByLocation(final DatabaseManager databaseManager, final long locationId)
    {
        final String cmd = "DELETE FROM `hour_weather` WHERE `location_id`=?;";
        final SQLiteStatement statement = databaseManager.getCachedStatement(cmd);
        statement.bindLong(1, locationId);
        statement.execute();
    }

    /**
     * Null or empty lists write nothing. Optional doubles that are NaN become SQL NULL, day_light
     * is stored as 1 or 0 and time as epoch seconds. Values reach the SQL as text through
     * SqlUtils.escapeJoin rather than as bound parameters.
     */
    static void insert(final SQLiteDatabase db, final ArrayList<HourWeather> hourConditions, final long locationId)
    {
        if (hourConditions != null && !hourConditions.isEmpty())
        {
            final StringBuilder insertCmd = new StringBuilder();
            insertCmd.append("INSERT INTO `hour_weather` (").append(SqlUtils.quoteJoin(", ", HourWeatherTable.columnNames)).append(") VALUES ");
            final Iterator<HourWeather> iterator = hourConditions.iterator();
            while (iterator.hasNext())
            {
                final HourWeather hourCondition = iterator.next();
                final String[] vals = new String[HourWeatherTable.columnNames.length];
                vals[0] = String.valueOf(locationId);
                vals[1] = String.valueOf(hourCondition.getEpochSeconds());
                vals[2] = String.valueOf(hourCondition.weatherCode);
                vals[3] = Double.toString(hourCondition.temp);
                vals[4] = (hourCondition.dayLight ? "1" : "0");
                vals[5] = hourCondition.weatherText;
                vals[6] = (Double.isNaN(hourCondition.feelsLike) ? null : Double.toString(hourCondition.feelsLike));
                vals[7] = (Double.isNaN(hourCondition.dewPoint) ? null : Double.toString(hourCondition.dewPoint));
                vals[8] = (Double.isNaN(hourCondition.windSpeed) ? null : Double.toString(hourCondition.windSpeed));
                vals[9] = (Double.isNaN(hourCondition.windDirection) ? null : Double.toString(hourCondition.windDirection));
                vals[10] = (Double.isNaN(hourCondition.windChill) ? null : Double.toString(hourCondition.windChill));
                vals[11] = (Double.isNaN(hourCondition.precipitation) ? null : Double.toString(hourCondition.precipitation));
                vals[12] = (Double.isNaN(hourCondition.chanceOfPrecip) ? null : Double.toString(hourCondition.chanceOfPrecip));
                vals[13] = (Double.isNaN(hourCondition.humidity) ? null : Double.toString(hourCondition.humidity));
                vals[14] = (Double.isNaN(hourCondition.pressure) ? null : Double.toString(hourCondition.pressure));
                vals[15] = (Double.isNaN(hourCondition.pressurePrediction) ? null : Double.toString(hourCondition.pressurePrediction));
                vals[16] = (Double.isNaN(hourCondition.visibility) ? null : Double.toString(hourCondition.visibility));
                // Before API 16 each row runs as its own INSERT built from a copy of the header,
                // so insertCmd keeps only the header; from API 16 on, rows are appended to one
                // VALUES list with commas between them but not after the last, and run once below.
                // Three hours thus give three statements in the first case and one statement with
                // three parenthesised groups in the second.
                if (!DatabaseManager.isApi16OrLater)
                {
                    db.execSQL(insertCmd.toString() + "(" + SqlUtils.escapeJoin(", ", vals) + ")");
                }
                else
                {
                    insertCmd.append("(").append(SqlUtils.escapeJoin(", ", vals)).append(")");
                    if (iterator.hasNext())
                    {
                        insertCmd.append(", ");
                    }
                }
            }
            if (DatabaseManager.isApi16OrLater)
            {
                db.execSQL(insertCmd.toString());
            }
        }
    }
    
    /**
     * Expects a cursor row shaped by WeatherConditionTable.buildConditionQuery: 1 time, 2
     * location_id, 3 weather_code, 10 temp_f, 11 day_light, 12 to 21 the optional readings, 22
     * weather_text, 23 visibility_km; column 0 there is is_day, not _id. A day_light value above 0
     * reads as daylight, and isCurrent is passed straight to the builder.
     */
    static HourWeather readHourWeather(final Cursor cursor, final boolean isCurrent)
    {
        final HourWeather.HourWeatherBuilder builder = new HourWeather.HourWeatherBuilder()
                        .setTimestamp(cursor.getLong(1))
                        .setLocationId(cursor.getLong(2))
                        .setWeatherCode(cursor.getInt(3));
        builder.temp = SqlUtils.readOptionalDouble(cursor, 10);
        builder.setDayLight(cursor.getInt(11) > 0);
        builder.feelsLike = SqlUtils.readOptionalDouble(cursor, 12);
        builder.dewPoint = SqlUtils.readOptionalDouble(cursor, 13);
        builder.windSpeed = SqlUtils.readOptionalDouble(cursor, 14);
        builder.windDirection = SqlUtils.readOptionalDouble(cursor, 15);
        builder.windChill = SqlUtils.readOptionalDouble(cursor, 16);
        builder.precipitation = SqlUtils.readOptionalDouble(cursor, 17);
        builder.chanceOfPrecip = SqlUtils.readOptionalDouble(cursor, 18);
        builder.humidity = SqlUtils.readOptionalDouble(cursor, 19);
        builder.pressure = SqlUtils.readOptionalDouble(cursor, 20);
        builder.pressurePrediction = SqlUtils.readOptionalDouble(cursor, 21);
        builder.weatherText = cursor.getString(22);
        builder.visibility = SqlUtils.readOptionalDouble(cursor, 23);
        return builder.setCurrent(isCurrent).build();
    }
}
