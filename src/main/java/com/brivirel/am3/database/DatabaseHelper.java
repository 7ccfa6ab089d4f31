/*
 * Opens the application database "am3" at version 1, using the application from SdkState, so that
 * must be set before ConnectionManager is first used. onCreate runs for a new database and builds
 * t1, t2 and t3, which the item, log and record table code read.
 */
package com.brivirel.am3.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brivirel.am3.core.SdkState;

public final class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper() {
		super(SdkState.getApplication(), "am3", null, 1);
	}

	@Override
	public final void onCreate(final SQLiteDatabase database) {
		database.execSQL("CREATE TABLE t1 (c0 TEXT, c3 INTEGER, c4 INTEGER, c5 INTEGER, c6 INTEGER, c7 TEXT, c8 INTEGER, c9 INTEGER, c10 INTEGER);");
		database.execSQL("CREATE TABLE t2 (c0 TEXT, c1 INTEGER, c2 INTEGER, c3 INTEGER, c4 TEXT);");
		database.execSQL("CREATE TABLE t3 (k1 TEXT, k2 TEXT, k3 TEXT, k4 TEXT, k5 INTEGER, k6 INTEGER, k7 INTEGER, k8 INTEGER, k9 INTEGER, k10 INTEGER, k11 INTEGER, k12 INTEGER);");
	}

	@Override
	public final void onUpgrade(final SQLiteDatabase database, 
			final int oldVersion, final int newVersion) {
	}
}
