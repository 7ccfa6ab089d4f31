/*
 * Owns the day_weather table and loads a location's weather from both day_weather and
 * hour_weather. insert and deleteByLocation write and clear per-location day rows. loadConditions
 * picks a path by detail level, and both paths run one UNION ALL query from buildConditionQuery
 * that returns day rows first, then hour rows, each sorted by location and time. Rows are decoded
 * with readDayWeather or HourWeatherTable.readHourWeather, and the first row of each kind per
 * location is flagged current. The results are attached to the requested LocationWeather as a
 * DayHourWeather current condition and, for forecast levels, as day and hour forecast lists.
 */
package com.brivirel.weather.data.weather;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.brivirel.weather.data.DatabaseManager;
import com.brivirel.weather.data.sql.SqlUtils;

public class WeatherConditionTable
{
    /**
     * The nine insertable columns in the order insert fills its vals array; _id is left to
     * AUTOINCREMENT.
     */
    public static final String[] columnNames;

    static
    {
        columnNames = new String[] { "location_id", "time", "weather_code", "temp_min_f", "temp_max_f", "sunrise", "sunset", "moonrise", "moonset" };
    }

    WeatherConditionTable()
    {
    }

    /**
     * UNIQUE (location_id, time) makes a second row for the same location and time fail, and
     * execSQL then throws; in the multi-row INSERT used from API 16 on, SQLite's default ABORT
     * undoes the whole statement, not just the duplicate row. The cascade removes day rows along
     * with their locations row.
     */
    static void createTable(final SQLiteDatabase db)
    {
        final StringBuilder create = new StringBuilder();
        create.append("CREATE TABLE IF NOT EXISTS `");
        create.append("day_weather");
        create.append("`(");
        create.append("`_id` integer PRIMARY KEY AUTOINCREMENT,");
        create.append("`location_id` integer NOT NULL,");
        create.append("`time` integer NOT NULL,");
        create.append("`weather_code` integer NOT NULL,");
        create.append("`temp_min_f` real NOT NULL,");
        create.append("`temp_max_f` real NOT NULL,");
        create.append("`sunrise` integer DEFAULT NULL,");
        create.append("`sunset` integer DEFAULT NULL,");
        create.append("`moonrise` integer DEFAULT NULL,");
        create.append("`moonset` integer DEFAULT NULL,");
        create.append("UNIQUE (`").append("location_id").append("`, `").append("time").append("`)");
        create.append(",");
        create.append(" FOREIGN KEY (`location_id`)");
        create.append(" REFERENCES `").append("locations").append("`(`_id`)");
        create.append(" ON DELETE CASCADE");
        create.append(");");

        db.execSQL(create.toString());
    }
    
    /**
     * Deletes all day rows of one location through a statement taken from the DatabaseManager
     * cache and rebound with the id on each call.
     */
    static void deleteByLocation(final DatabaseManager databaseManager, final long locationId)
    {
        final String cmd = "DELETE FROM `day_weather` WHERE `location_id`=?;";
        final SQLiteStatement statement = databaseManager.getCachedStatement(cmd);
        statement.bindLong(1, locationId);
        statement.execute();
    }
    
    /**
     * Null or empty lists write nothing. Rows are built as SQL text the same way as
     * HourWeatherTable.insert, and NaN temperatures become NULL.
     */
    static void insert(final SQLiteDatabase db, final ArrayList<DayWeather> dailyConditions, final long locationId)
    {
        if (dailyConditions != null && !dailyConditions.isEmpty())
        {
            final StringBuilder insertCmd = new StringBuilder();
            insertCmd.append("INSERT INTO `day_weather` (").append(SqlUtils.quoteJoin(", ", WeatherConditionTable.columnNames)).append(") VALUES ");
            final Iterator<DayWeather> iterator = dailyConditions.iterator();
            while (iterator.hasNext())
            {
                final DayWeather dayCondition = iterator.next();
                final String[] vals = new String[WeatherConditionTable.columnNames.length];
                vals[0] = String.valueOf(locationId);
                vals[1] = String.valueOf(dayCondition.getEpochSeconds());
                vals[2] = String.valueOf(dayCondition.weatherCode);
                vals[3] = (Double.isNaN(dayCondition.tempMin) ? null : Double.toString(dayCondition.tempMin));
                vals[4] = (Double.isNaN(dayCondition.tempMax) ? null : Double.toString(dayCondition.tempMax));
                // Sun and moon times are held in milliseconds but stored in seconds, so 61000
                // becomes 61; DayWeather.UNSET_TIME is written unchanged and is never divided.
                vals[5] = String.valueOf((dayCondition.sunrise == DayWeather.UNSET_TIME) ? DayWeather.UNSET_TIME : (dayCondition.sunrise / 1000L));
                vals[6] = String.valueOf((dayCondition.sunset == DayWeather.UNSET_TIME) ? DayWeather.UNSET_TIME : (dayCondition.sunset / 1000L));
                vals[7] = String.valueOf((dayCondition.moonrise == DayWeather.UNSET_TIME) ? DayWeather.UNSET_TIME : (dayCondition.moonrise / 1000L));
                vals[8] = String.valueOf((dayCondition.moonset == DayWeather.UNSET_TIME) ? DayWeather.UNSET_TIME : (dayCondition.moonset / 1000L));
                // Before API 16 the header-only insertCmd is reused for one INSERT per row; from
                // API 16 on it accumulates every row and runs once after the loop.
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
     * Does nothing for BASIC or a null request. forecastsMap holds only the request under its
     * location id, and the query is limited to that id, so every location_id read back is found in
     * the map. CURRENT_WEATHER is handled inline, and the two forecast levels go to loadForecast
     * with 3-hour or 1-hour spacing.
     */
    public static void loadConditions(final SQLiteDatabase db, final long startTime, final LocationWeather request, final LocationWeather.DetailLevel forecastType)
    {
        if (forecastType != LocationWeather.DetailLevel.BASIC && request != null)
        {
            final android.util.LongSparseArray<LocationWeather> forecastsMap = new android.util.LongSparseArray<LocationWeather>();
            forecastsMap.put(request.getLocationId(), request);
            if (forecastType == LocationWeather.DetailLevel.CURRENT_WEATHER)
            {
                final String locationIds = String.valueOf(request.getLocationId());
                Cursor cursor = null;
                final long startLoad = SystemClock.uptimeMillis();
                try
                {
                    final StringBuilder orClause = new StringBuilder();
                    // Hours come from the hour ending at startTime, (startTime - 3600, startTime],
                    // and days from the day ending there, bound below; with startTime 90000, hour
                    // times 86401 to 90000 and day times 3601 to 90000 qualify.
                    orClause.append(" (H.time > ").append(startTime - 3600L).append(" AND H.time <= ").append(startTime).append(") ");
                    final String sql = buildConditionQuery(orClause, locationIds);
                    final long dayTime = startTime - 86400L;
                    cursor = db.rawQuery(sql, new String[] { String.valueOf(dayTime), String.valueOf(startTime) });
                    final HashMap<Long, DayWeather> dayMap = new HashMap<Long, DayWeather>();
                    final HashMap<Long, HourWeather> hourMap = new HashMap<Long, HourWeather>();
                    final HashMap<Long, ArrayList<HourWeather>> hoursMap = new HashMap<Long, ArrayList<HourWeather>>();
                    // Holds the location of the previous day row; rows arrive sorted by location
                    // then time, so only each location's earliest day row reads as current and is
                    // kept in dayMap, and later day rows are dropped.
                    long currentDayId = -1L;
                    while (cursor.moveToNext())
                    {
                        final long locationId = cursor.getLong(2);
                        if (cursor.getInt(0) == 1)
                        {
                            final DayWeather dayWeather = readDayWeather(cursor, currentDayId != locationId);
                            if (dayWeather.current)
                            {
                                dayMap.put(locationId, dayWeather);
                            }
                            currentDayId = locationId;
                        }
                        else
                        {
                            final long epochSeconds = cursor.getLong(1);
                            if (epochSeconds > startTime)
                            {
                                continue;
                            }
                            // Every hour in this window is read as current; the one actually used
                            // is chosen after the loop.
                            final HourWeather hourWeather = HourWeatherTable.readHourWeather(cursor, true);
                            if (hoursMap.containsKey(locationId))
                            {
                                hoursMap.get(locationId).add(hourWeather);
                            }
                            else
                            {
                                hoursMap.put(locationId, new ArrayList<HourWeather>());
                                hoursMap.get(locationId).add(hourWeather);
                            }
                        }
                    }
                    // Each list is in ascending time, so its last entry is the latest hour at or
                    // before startTime; of rows at 86500 and 89900, the 89900 row is kept.
                    for (final Map.Entry<Long, ArrayList<HourWeather>> entry : hoursMap.entrySet())
                    {
                        final Long item = entry.getKey();
                        final ArrayList<HourWeather> hourWeathers = entry.getValue();
                        if (hourWeathers.size() <= 0)
                        {
                            continue;
                        }
                        hourMap.put(item, hourWeathers.get(hourWeathers.size() - 1));
                    }
                    // A current condition is set only when a location has both a current day and
                    // an hour; a day without hours leaves the LocationWeather untouched.
                    for (final Long locId : dayMap.keySet())
                    {
                        if (dayMap.containsKey(locId) && dayMap.get(locId) != null && hourMap.get(locId) != null)
                        {
                            final DayHourWeather weatherCondition = new DayHourWeather(dayMap.get(locId), hourMap.get(locId));
                            forecastsMap.get(locId).setCurrentCondition(weatherCondition);
                        }
                    }
                    // Logs the uptime spent on the query and assembly, in milliseconds.
                    Log.d("WEATHER_SPEED: getWeatherCondition:", SystemClock.uptimeMillis() - startLoad + " ms");
                }
                finally
                {
                    // Runs on exceptions too, so the cursor is closed even if reading rows throws.
                    if (cursor != null)
                    {
                        cursor.close();
                    }
                }
            }
            else if (forecastType == LocationWeather.DetailLevel.FULL_FORECAST)
            {
                loadForecast(db, startTime, forecastsMap, String.valueOf(request.getLocationId()), false);
            }
            else if (forecastType == LocationWeather.DetailLevel.HOUR_BY_HOUR_FULL_FORECAST)
            {
                loadForecast(db, startTime, forecastsMap, String.valueOf(request.getLocationId()), true);
            }
        }
    }

    /**
     * Both halves of the UNION ALL yield the same 24 columns: is_day, time, location_id and
     * weather_code, then six day-only columns, then fourteen hour-only ones, each half padding the
     * other's columns with NULL. The two ? placeholders bind the day window, while the hour window
     * arrives as orClause text and locationIds is inserted as a literal IN list. ORDER BY is_day
     * DESC puts all day rows before hour rows, which the callers' first-row tracking relies on.
     */
    private static String buildConditionQuery(final StringBuilder orClause, final String locationIds)
    {
        final StringBuilder sql = new StringBuilder();
        sql.append("SELECT 1 AS is_day");
        sql.append(", D.`time`");
        sql.append(", D.location_id");
        sql.append(", D.weather_code");
        sql.append(", D.temp_min_f");
        sql.append(", D.temp_max_f");
        sql.append(", D.sunrise");
        sql.append(", D.sunset");
        sql.append(", D.moonrise");
        sql.append(", D.moonset");
        sql.append(", NULL AS temp_f");
        sql.append(", NULL AS day_light");
        sql.append(", NULL AS feels_like_f");
        sql.append(", NULL AS dew_point_f");
        sql.append(", NULL AS wind_speed_kmph");
        sql.append(", NULL AS wind_dir_degree");
        sql.append(", NULL AS wind_child_f");
        sql.append(", NULL AS precip_mm");
        sql.append(", NULL AS chance_of_precip_percent");
        sql.append(", NULL AS humidity_percent");
        sql.append(", NULL AS pressure_mbar");
        sql.append(", NULL AS pressure_prediction");
        sql.append(", NULL AS weather_text");
        sql.append(", NULL AS visibility_km");
        sql.append(" FROM day_weather D");
        sql.append(" WHERE D.`time` > ?");
        sql.append(" AND D.`time` <= ?");
        sql.append(" AND D.location_id IN(").append(locationIds).append(")");
        sql.append(" UNION ALL SELECT 0 AS is_day");
        sql.append(", H.`time`");
        sql.append(", H.location_id");
        sql.append(", H.weather_code");
        sql.append(", NULL AS temp_min_f");
        sql.append(", NULL AS temp_max_f");
        sql.append(", NULL AS sunrise");
        sql.append(", NULL AS sunset");
        sql.append(", NULL AS moonrise");
        sql.append(", NULL AS moonset");
        sql.append(", H.temp_f");
        sql.append(", H.day_light");
        sql.append(", H.feels_like_f");
        sql.append(", H.dew_point_f");
        sql.append(", H.wind_speed_kmph");
        sql.append(", H.wind_dir_degree");
        sql.append(", H.wind_child_f");
        sql.append(", H.precip_mm");
        sql.append(", H.chance_of_precip_percent");
        sql.append(", H.humidity_percent");
        sql.append(", H.pressure_mbar");
        sql.append(", H.pressure_prediction");
        sql.append(", H.weather_text");
        sql.append(", H.visibility_km");
        sql.append(" FROM hour_weather H");
        sql.append(" WHERE H.location_id IN(").append(locationIds).append(") AND ");
        sql.append(" (").append(orClause.toString()).append(")");
        sql.append(" ORDER BY is_day DESC, location_id ASC, `time` ASC;");
        return sql.toString();
    }

    /**
     * Reads columns 1 to 9 of a day row from buildConditionQuery, passing the stored sun and moon
     * values from columns 6 to 9 to the with* setters; isFirstItem becomes the current flag.
     */
    private static DayWeather readDayWeather(final Cursor cursor, final boolean isFirstItem)
    {
        final DayWeather.DayWeatherBuilder builder = new DayWeather.DayWeatherBuilder()
                .setTimestamp(cursor.getLong(1)).setLocationId(cursor.getLong(2)).setWeatherCode(cursor.getInt(3));
        builder.tempMin = SqlUtils.readOptionalDouble(cursor, 4);
        builder.tempMax = SqlUtils.readOptionalDouble(cursor, 5);
        return builder.withSunrise(cursor.getLong(6)).withSunset(cursor.getLong(7)).withMoonrise(cursor.getLong(8)).withMoonset(cursor.getLong(9)).setCurrent(isFirstItem).build();
    }

    /**
     * hourCount is how many hour forecasts to keep and hourStep the step in hours between them. Days start a
     * day before startTime and span 8 days.
     */
    private static void loadForecast(final SQLiteDatabase db, final long startTime, final android.util.LongSparseArray<LocationWeather> forecastsMap, final String locationIds, final boolean isHourByHour)
    {
        final int hourCount = isHourByHour ? 24 : 8;
        final int hourStep = isHourByHour ? 1 : 3;
        // Both modes cover the same span because 24 × 1 h and 8 × 3 h are each 86400 s, so
        // hourRangeEnd is startTime + 90000; with startTime 7300, hours in (3700, 97300] are
        // queried.
        final long hourRangeEnd = startTime + 3600L + hourCount * 3600 * hourStep;
        final long dateRangeStart = startTime - 86400L;
        final long dateRangeEnd = dateRangeStart + 691200L;
        // Start of the hour that holds startTime, so 7300 gives 7200; used below to flag hours
        // that have already begun as current.
        final long currentHour = startTime - startTime % 3600L;
        final StringBuilder orClause = new StringBuilder();
        orClause.append(" (H.time > ").append(startTime - 3600L).append(" AND H.time <= ").append(hourRangeEnd).append(") ");
        final String sql = buildConditionQuery(orClause, locationIds);
        Cursor cursor = null;
        try
        {
            final long startLoad = SystemClock.uptimeMillis();
            cursor = db.rawQuery(sql, new String[] { String.valueOf(dateRangeStart), String.valueOf(dateRangeEnd) });
            final HashMap<Long, DayWeather> dayMap = new HashMap<Long, DayWeather>();
            final HashMap<Long, HourWeather> hourMap = new HashMap<Long, HourWeather>();
            final HashMap<Long, ArrayList<HourWeather>> hoursMap = new HashMap<Long, ArrayList<HourWeather>>();
            long currentDayId;
            long currentHourId;
            // Separate trackers for day and hour rows, both -1 so the first row of each kind per
            // location counts as first; days come before hours in the cursor, so a single tracker
            // would never flag the first hour row.
            currentHourId = (currentDayId = -1L);
            while (cursor.moveToNext())
            {
                final long id;
                final boolean isDay = cursor.getInt(0) == 1;
                // id is assigned in whichever branch runs, so it always holds this row's
                // location_id.
                final boolean isFirstItem = ((isDay) ? (currentDayId != (id = cursor.getLong(2))) : (currentHourId != (id = cursor.getLong(2))));
                if (isDay)
                {
                    final DayWeather dayWeather = readDayWeather(cursor, isFirstItem);
                    // The current (earliest) day goes into dayMap and into the forecast list
                    // unconditionally; later days are added only while that list holds fewer than
                    // 8 forecasts.
                    if (dayWeather.current)
                    {
                        dayMap.put(id, dayWeather);
                        forecastsMap.get(id).addDayForecast(dayWeather);
                    }
                    else if (forecastsMap.get(id).getDayForecasts().size() < 8)
                    {
                        forecastsMap.get(id).addDayForecast(dayWeather);
                    }
                    currentDayId = id;
                }
                else
                {
                    final long hourId = cursor.getLong(1);
                    // An hour counts as current when its hour start is at or before currentHour,
                    // or when it is the location's first hour row. With currentHour 7200, a row at
                    // 7500 is current because 7500 - 300 = 7200, while a row at 10800 is not
                    // unless it comes first.
                    final HourWeather hourWeather = HourWeatherTable.readHourWeather(cursor, currentHour >= hourId - hourId % 3600L || isFirstItem);
                    if (hoursMap.containsKey(id))
                    {
                        hoursMap.get(id).add(hourWeather);
                    }
                    else
                    {
                        hoursMap.put(id, new ArrayList<HourWeather>());
                        hoursMap.get(id).add(hourWeather);
                    }
                    currentHourId = id;
                }
            }
            // Per location, all but the last of the leading current rows are skipped. That last
            // one becomes both the current hour and the first hour forecast. After it, rows
            // exactly hourStep hours after the previous pick are added, up to hourCount forecasts.
            for (final Map.Entry<Long, ArrayList<HourWeather>> entry : hoursMap.entrySet())
            {
                final long locationId = entry.getKey();
                final ArrayList<HourWeather> hourWeathers = entry.getValue();
                // Each list starts with a current row, since it was its location's first hour row,
                // so a pick always happens while processed is 0; continue skips the increment,
                // keeping processed at 0 while earlier current rows are passed over.
                int processed = 0;
                long lastUsedHour = 0L;
                for (int i = 0; i < hourWeathers.size(); i++)
                {
                    final HourWeather hourWeather = hourWeathers.get(i);
                    if (processed == 0)
                    {
                        if (hourWeather.current)
                        {
                            // only the last of consecutive current entries is taken
                            if (i + 1 < hourWeathers.size() && hourWeathers.get(i + 1).current)
                            {
                                continue;
                            }
                            hourMap.put(locationId, hourWeathers.get(i));
                            forecastsMap.get(locationId).addHourForecast(hourWeathers.get(i));
                            // The first pick's time is truncated to the hour, so 7500 gives 7200,
                            // while later picks store their exact seconds below.
                            lastUsedHour = hourWeather.getEpochSeconds() - hourWeather.getEpochSeconds() % 3600L;
                        }
                    }
                    else if ((hourWeather.getEpochSeconds() - lastUsedHour) / 3600L == hourStep)
                    {
                        // This point is reached only for rows exactly hourStep whole hours past
                        // lastUsedHour. With hourStep = 3 and lastUsedHour 7200, a row at 18000
                        // qualifies (10800 / 3600 = 3); a row at 14400 does not.
                        if (forecastsMap.get(locationId).getHourForecasts().size() < hourCount)
                        {
                            forecastsMap.get(locationId).addHourForecast(hourWeathers.get(i));
                        }
                        lastUsedHour = hourWeather.getEpochSeconds();
                    }
                    ++processed;
                }
            }
            // Same pairing as the current-weather path, using the day flagged current and the hour
            // picked in the loop above.
            for (final Long locId : dayMap.keySet())
            {
                if (dayMap.containsKey(locId) && dayMap.get(locId) != null && hourMap.get(locId) != null)
                {
                    final DayHourWeather weatherCondition = new DayHourWeather(dayMap.get(locId), hourMap.get(locId));
                    forecastsMap.get(locId).setCurrentCondition(weatherCondition);
                }
            }
            // Logs the uptime spent on the forecast load, in milliseconds.
            Log.d("WEATHER_SPEED: getFullCondition:", SystemClock.uptimeMillis() - startLoad + " ms");
        }
        finally
        {
            // Closes the cursor on both normal exit and exceptions.
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }
}
