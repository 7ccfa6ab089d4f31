/*
 * Opens the SQLite file weather_live.db at schema version 42; on first creation it turns on
 * foreign-key enforcement and then lets WeatherModel create the tables.
 */
package com.brivirel.weather.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brivirel.weather.data.weather.WeatherModel;

public final class DatabaseHelper extends SQLiteOpenHelper {
  public DatabaseHelper(Context context) {
    super(context, "weather_live.db", null, 42);
  }

  @Override
  public final void onCreate(SQLiteDatabase db) {
    db.execSQL("PRAGMA foreign_keys=ON;");
    WeatherModel.createTables(db);
  }

  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {

  }
}
