/*
 * Shares one writable SQLiteDatabase among callers by counting references. acquire opens the
 * database on demand. release, once the count reaches zero, schedules a close ten seconds later on
 * the main looper. An acquire within that window cancels the pending close and reuses the open
 * database. Each acquire must be paired with exactly one release. The single instance comes from
 * Holder and is built on first access.
 */
package com.brivirel.am3.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

public final class ConnectionManager {

	public static final class Holder {
		
		private static final ConnectionManager instance = new ConnectionManager();
		
		public static ConnectionManager getInstance() {
			return instance;
		}
	}
	
	private static final int CLOSE_TIMEOUT = 10000;

	private SQLiteOpenHelper helper;
	private SQLiteDatabase database;
	private int refCount;
	private Handler handler;
	private Runnable closeTask = new Runnable() {
		@Override
		public final void run() {
			closeDatabase();
		}
	};

	private ConnectionManager() {
		helper = new DatabaseHelper();
	}

	public synchronized final SQLiteDatabase acquire() {
		++refCount;
		// Only the step from 0 to 1 opens the database or cancels a pending close; nested acquires
		// just raise the count.
		if (refCount == 1) {
			if (database == null) {
				database = helper.getWritableDatabase();
			} else {
				if (handler != null) {
					handler.removeCallbacksAndMessages(null);
				}
			}
		}
		return database;
	}

	public synchronized final void release() {
		--refCount;
		if (refCount < 0) {
			refCount = 0;
		}
		if (refCount == 0) {
			if (handler == null) {
				handler = new Handler(Looper.getMainLooper());
			}
			handler.removeCallbacksAndMessages(null);
			handler.postDelayed(closeTask, CLOSE_TIMEOUT);
		}
	}

	synchronized final void closeDatabase() {
		// A close that was already dequeued when a new acquire came in leaves the database open.
		if (database != null && refCount == 0) {
			database.close();
			database = null;
		}
	}
}
