/*
 * Keeps one row per widget id in widget_config and reads those rows back, either on their own or
 * joined with locations so that each config carries its LocationWeather. Single-value writes and
 * counts use statements cached by DatabaseManager, while row reads use cursors on a passed
 * SQLiteDatabase. readWidgetConfig maps every row. It relies on the five widget columns coming
 * first, in WIDGET_COLUMNS order, followed by any location columns from index 5.
 */
package com.brivirel.weather.data.weather;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.brivirel.weather.data.DatabaseManager;
import com.brivirel.weather.data.sql.SqlUtils;
import com.brivirel.weather.widget.weather.WidgetType;

import java.util.ArrayList;

@SuppressWarnings({"UnusedDeclaration"})
public class WidgetConfigDao
{
    public static final String WIDGET_ID = "widget_id";
    public static final String TYPE = "widget_type";
    public static final String LOCATION_ID = "location_id";
    public static final String TRACKED_BY_GPS = "is_tracked_by_gps";
    public static final String ALPHA = "alpha";
    private static final String TABLE_NAME = "widget_config";

    // The order here is the cursor index order that readWidgetConfig reads, from 0 to 4.
    public static final String[] WIDGET_COLUMNS = {
         WIDGET_ID
        ,TYPE
        ,LOCATION_ID
        ,TRACKED_BY_GPS
        ,ALPHA
    };

    // The inner join returns a widget only when its location_id equals some locations._id.
    private static final String SELECT_BY_WIDGET_ID_QUERY =
            "SELECT " + SqlUtils.qualifyColumns("ld", WIDGET_COLUMNS) + ", " +
            SqlUtils.qualifyColumns("lf", LocationTable.allColumns) +
            " FROM " +
            "`" + TABLE_NAME + "` as ld, " +
            "locations as lf " +
            "WHERE " +
            "ld.`" + LOCATION_ID + "`=" + "lf._id" +
            " AND " +
            "ld.`" + WIDGET_ID + "`=?";

    private static final String SELECT_BY_LOCATION_QUERY =
            "SELECT " + SqlUtils.qualifyColumns("ld", WIDGET_COLUMNS) + ", " +
            SqlUtils.qualifyColumns("lf", LocationTable.allColumns) +
            " FROM " +
            "`" + TABLE_NAME + "` as ld, " +
            "locations as lf " +
            "WHERE " +
            "ld.`" + LOCATION_ID + "`=" + "lf._id" +
            " AND " +
            "ld.`" + LOCATION_ID + "`=?";

    // The defaults of -1, 0 and 75 match the WidgetConfig constructor. The unique widget_id with
    // ON CONFLICT REPLACE turns a second insert for the same widget into a replacement.
    static void createTable(SQLiteDatabase db)
    {
        final StringBuilder builder = new StringBuilder("CREATE TABLE ");
        builder.append("`").append(TABLE_NAME).append("`");
        builder.append(" (");
        builder.append("`").append(BaseColumns._ID).append("` integer primary key autoincrement,");
        builder.append("`").append(WIDGET_ID).append("` integer").append(" ").append("NOT NULL").append(",");
        builder.append("`").append(TYPE).append("` integer").append(" ").append("NOT NULL").append(",");
        builder.append("`").append(LOCATION_ID).append("` integer").append(" ").append("NOT NULL default -1").append(", ");
        builder.append("`").append(TRACKED_BY_GPS).append("` integer").append(" ").append("NOT NULL default 0").append(", ");
        builder.append("`").append(ALPHA).append("` integer").append(" ").append("NOT NULL default 75").append(", ");
        builder.append("UNIQUE").append(" ").append("(")
               .append("`").append(WIDGET_ID).append("`")
               .append(")")
               .append(" ").append("ON CONFLICT REPLACE");
        builder.append(");");
        db.execSQL(builder.toString());
    }

    // Returns the row id from executeInsert. config.widgetType must not be null, because its id is
    // read here.
    static long insertWidgetConfig(DatabaseManager dbHelper, WidgetConfig config)
    {
        final SQLiteStatement stmt = dbHelper.getCachedStatement(
              "INSERT INTO "
            + "`" + TABLE_NAME + "`"
            + " "
            + "(`" + WIDGET_ID + "`, `" + TYPE + "`, `" + LOCATION_ID + "`, `" + TRACKED_BY_GPS + "`, `" + ALPHA + "`)"
            + " "
            + "VALUES(?, ?, ?, ?, ?);"
        );
        stmt.bindLong(1, config.widgetId);
        stmt.bindLong(2, config.widgetType.id);
        stmt.bindLong(3, config.locationId);
        stmt.bindLong(4, config.trackedByGps ? 1 : 0);
        stmt.bindLong(5, config.alpha);
        return stmt.executeInsert();
    }

    // Every GPS-tracked row gets the same location id in a single statement.
    static void updateLocationForGpsWidgets(DatabaseManager dbHelper, long locationId)
    {
        final SQLiteStatement stmt = dbHelper.getCachedStatement(
                "UPDATE `" + TABLE_NAME + "` "
              + "SET "
              + "`" + LOCATION_ID + "`=? "
              + "WHERE `" + TRACKED_BY_GPS + "`=1"
        );
        stmt.bindLong(1, locationId);
        stmt.execute();
    }

    // COUNT(*) always returns a row, so the result is true only when at least one widget is
    // GPS-tracked.
    static boolean hasGpsTrackedWidget(DatabaseManager dbHelper)
    {
        final SQLiteStatement stmt = dbHelper.getCachedStatement(
                "SELECT COUNT(*) FROM "
                        + "`" + TABLE_NAME + "`"
                        + " WHERE `" + TRACKED_BY_GPS + "`=1"
        );
        try {
            return stmt.simpleQueryForLong() > 0;
        } catch (SQLiteDoneException e) {
            // ignore
        }
        return false;
    }

    // The type ids are concatenated directly into the IN list.
    static boolean hasClockWidget(DatabaseManager dbHelper)
    {
        try {
            final SQLiteStatement stmt = dbHelper.getCachedStatement(
                    "SELECT COUNT(*) FROM "
                    + TABLE_NAME
                    + " WHERE "
                    + TYPE + " IN(" + WidgetType.WIDGET_WITH_CLOCK.toIdString() + ");"
            );
            return stmt.simpleQueryForLong() > 0;
        } catch (SQLiteDoneException e) {
            // ignore
        }
        return false;
    }

    static boolean hasWidgetConfig(DatabaseManager dbHelper)
    {
        try {
            final SQLiteStatement stmt = dbHelper.getCachedStatement(
                    "SELECT COUNT(*) FROM "
                            + TABLE_NAME
                            + ";"
            );
            return stmt.simpleQueryForLong() > 0;
        } catch (SQLiteDoneException e) {
            // ignore
        }
        return false;
    }

    // Returns the first joined row, or null when none matches. The cursor is closed whether or not
    // a row was read.
    static WidgetConfig queryWidgetConfigById(SQLiteDatabase db, int widgetId)
    {
        Cursor cursor = null;
        try {
            // joint query is used here
            cursor = db.rawQuery(SELECT_BY_WIDGET_ID_QUERY, new String[]{String.valueOf(widgetId)});
            if (cursor.moveToFirst()) {
                WidgetConfig config = new WidgetConfig();
                readWidgetConfig(config, cursor);
                return config;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Load widget config by widget id <b>without</b> other joined tables.
     */
    static WidgetConfig queryWidgetConfigByIdFromTable(SQLiteDatabase db, int widgetId)
    {
        Cursor cursor = null;
        try {
            // Only the five widget columns are selected, so readWidgetConfig skips the weather and
            // leaves locationId at -1.
            cursor = db.query(TABLE_NAME, WIDGET_COLUMNS, WIDGET_ID + "=?", new String[] {String.valueOf(widgetId)}, null, null, null);
            if (cursor.moveToNext()) {
                final WidgetConfig config = new WidgetConfig();
                readWidgetConfig(config, cursor);
                return config;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    // Returns the _id of the first locations row with auto_location=1. simpleQueryForLong throws
    // SQLiteDoneException when there is no such row, and that case yields -1.
    static long getAutoLocationId(DatabaseManager dbHelper)
    {
        try {
            final SQLiteStatement stmt = dbHelper.getCachedStatement(
                    "SELECT `_id` FROM "
                            + "`locations`"
                            + " WHERE " + "`auto_location`=1;"
            );
            return stmt.simpleQueryForLong();
        } catch (SQLiteDoneException e) {
            // ignore
        }
        return -1;
    }

    // The type id list is concatenated into the SQL text. A widget still at location -1 is paired
    // with the device's own location only, so it is listed once.
    static ArrayList<WidgetConfig> queryWidgetConfigsForType(SQLiteDatabase db, WidgetType widgetType)
    {
        ArrayList<WidgetConfig> list = new ArrayList<WidgetConfig>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(
                "SELECT " + SqlUtils.qualifyColumns("ld", WIDGET_COLUMNS) + ", " +
                SqlUtils.qualifyColumns("lf", LocationTable.allColumns) +
                " FROM " +
                "`" + TABLE_NAME + "`" + " as ld, " +
                "locations as lf " +
                "WHERE (" +
                "ld.`" + LOCATION_ID + "`=" + "lf._id" +
                " OR " +
                "(ld.`" + LOCATION_ID + "`= -1 AND lf.`auto_location`=1))" +
                " AND " +
                "ld.`" + TYPE + "` IN("+widgetType.toIdString()+")",
                null
             );
             // For a widget stored at -1, readWidgetConfig sets locationId from the joined auto
             // location, so the returned config holds that location's id instead of -1.
             while (cursor.moveToNext()) {
                WidgetConfig config = new WidgetConfig();
                readWidgetConfig(config, cursor);
                list.add(config);
             }
        } finally {
            if (cursor != null) cursor.close();
        }
        return list;
    }

    static ArrayList<WidgetConfig> queryWidgetConfigsOfTypeFromTable(SQLiteDatabase db, WidgetType widgetType)
    {
        ArrayList<WidgetConfig> list = new ArrayList<WidgetConfig>();
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_NAME, WIDGET_COLUMNS, TYPE + " IN (?)", new String[]{widgetType.toIdString()}, null, null, null);
            while (cursor.moveToNext()) {
                WidgetConfig config = new WidgetConfig();
                readWidgetConfig(config, cursor);
                list.add(config);
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return list;
    }

    // Counts only the widget table, so widgets are found even if the location row no longer
    // exists.
    static boolean hasWidgetsForLocation(DatabaseManager dbHelper, long locationId)
    {
        try {
            final SQLiteStatement stmt = dbHelper.getCachedStatement(
                    "SELECT COUNT(*) FROM " + TABLE_NAME + " WHERE " + LOCATION_ID + "=?;"
            );
            stmt.bindLong(1, locationId);
            return stmt.simpleQueryForLong() > 0;
        } catch (SQLiteDoneException e) {
            // do nothing
        }
        return false;
    }

    // Returns an empty list, never null, when no widget joins to the given location.
    static ArrayList<WidgetConfig> queryWidgetConfigsByLocation(SQLiteDatabase db, long locationId)
    {
        ArrayList<WidgetConfig> list = new ArrayList<WidgetConfig>();
        Cursor cursor = null;
        try {
            // joint query is used here
            cursor = db.rawQuery(SELECT_BY_LOCATION_QUERY, new String[]{String.valueOf(locationId)});
            while (cursor.moveToNext()) {
                WidgetConfig config = new WidgetConfig();
                readWidgetConfig(config, cursor);
                list.add(config);
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return list;
    }

    // Index 2, the stored location_id, is skipped. It is taken from the joined weather only when
    // more than five columns are present. Otherwise locationId keeps the value the config already
    // had, which is -1 for a freshly built config.
    private static void readWidgetConfig(WidgetConfig config, Cursor cursor)
    {
        config.widgetId = cursor.getInt(0);
        config.widgetType = WidgetType.fromId(cursor.getInt(1));
        // locationId is taken from LocationWeather, loaded along with weather
        config.trackedByGps = cursor.getInt(3) == 1;
        config.alpha = cursor.getInt(4);
        if (cursor.getColumnCount() > 5) {
            final LocationWeather weather = LocationTable.readWeather(cursor, 5);
            config.locationId = weather.getLocationId();
            config.weather = weather;
        }
    }

    // The ids are joined with commas, so {3, 7} becomes "3,7" in the IN clause, and all listed
    // widgets are removed in one statement.
    public static void deleteWidgetConfigs(DatabaseManager dbHelper, int[] widgetIds)
    {
        StringBuilder idsIn = new StringBuilder();
        for (int id : widgetIds) {
            if (idsIn.length() > 0) {
                idsIn.append(',');
            }
            idsIn.append(id);
        }
        SQLiteStatement stmt = dbHelper.getCachedStatement(
                "DELETE FROM `" + TABLE_NAME + "` WHERE `" + WIDGET_ID + "` IN (" + idsIn.toString() + ");"
        );
        stmt.execute();
    }

    // Deletes a single widget's row by the bound id. Ids that do not exist are simply left
    // unchanged.
    public static void deleteWidgetConfig(DatabaseManager dbHelper, int widgetId)
    {
        final SQLiteStatement stmt = dbHelper.getCachedStatement(
                "DELETE FROM `" + TABLE_NAME + "` WHERE `" + WIDGET_ID + "`=?;"
        );
        stmt.bindLong(1, widgetId);
        stmt.execute();
    }
}
