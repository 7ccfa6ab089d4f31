/*
 * Maps ActionStats objects to and from t1 rows and keeps a shared CopyCache in step with the
 * table. queryItem needs a database that is already acquired. getItem wraps it in a
 * ConnectionManager acquire and release pair, and getItemTimed wraps that in a background-queue
 * ticket. insert caches a copy of the new item. Each update writes its columns and then drops the
 * cached copy, so the next read reloads the row.
 */
package com.brivirel.am3.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivirel.am3.promo.ActionStats;
import com.brivirel.am3.task.TaskQueue;
import com.brivirel.am3.util.BackgroundQueues;

/**
 * Reads and writes t1 rows identified by c0 (action key) and c7 (app id). A cache of up to 20 copies
 * sits in front of single-row reads.
 */
public final class ItemTable {
	
	/**
	 * Static and shared by every caller; the synchronized methods of CopyCache guard it.
	 */
	private static CopyCache<ActionStats> cache=
			new CopyCache<ActionStats>(20, new ItemCopier());
	
	public static ActionStats queryItem(final SQLiteDatabase db, 
			final String id, final String name) {
		// The cache key order is (name, id), matching the (appId, id) order used by insert and the
		// updates; for example, id "open" and name "app1" give the key app1, NUL, open. A hit
		// returns a fresh copy.
		final ActionStats existing = cache.get(name, id);
		if (existing != null) {
			return existing;
		}
		// On a miss the row is read from t1; a null cursor gives null and nothing is cached.
		final Cursor cursor=db.query("t1", null, "c0=? AND c7=?", 
				new String[] {
			id, name
		}, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() == 0) {
				cursor.close();
				return null;
			}
			ActionStats result=null;
			// A non-zero count means a first row exists; any further rows with the same pair are
			// ignored.
			cursor.moveToNext();
			result=new ActionStats();
			result.id=cursor.getString(cursor.getColumnIndex("c0"));
			result.impressionCount=cursor.getInt(cursor.getColumnIndex("c3"));
			result.requestCount=cursor.getInt(cursor.getColumnIndex("c4"));
			result.requestLaunchCount=cursor.getInt(cursor.getColumnIndex("c5"));
			result.requestTime=cursor.getLong(cursor.getColumnIndex("c6"));
			result.appId=cursor.getString(cursor.getColumnIndex("c7"));
			result.versionImpressionCount=cursor.getInt(cursor.getColumnIndex("c8"));
			result.versionRequestCount=cursor.getInt(cursor.getColumnIndex("c9"));
			result.versionCode=cursor.getInt(cursor.getColumnIndex("c10"));
			cursor.close();
			// The cache stores its own copy, so the caller may change the returned object without
			// touching the cached one.
			cache.put(name, id, result);
			return result;
		} else {
			return null;
		}
	}
	
	public static ActionStats getItem(final String id, final String name) {
		// acquire is paired with release in finally, so the reference count returns to its earlier
		// value even when the query throws.
		final SQLiteDatabase db=ConnectionManager.Holder.getInstance().acquire();
		try {
			return queryItem(db, id, name);
		} finally {
			ConnectionManager.Holder.getInstance().release();
		}
	}
	
	public static ActionStats getItemTimed(final String id, final String name) {
		// The ticket is taken before the database and released after it, in finally, even if the
		// read throws.
		final TaskQueue.Ticket ticket = BackgroundQueues.backgroundQueue.acquire();
		try {
			return getItem(id, name);
		} finally {
			ticket.release();
		}
	}
	
	public static void insert(final SQLiteDatabase db, final ActionStats item) {
		final ContentValues values=new ContentValues();
		values.put("c0", item.id);
		values.put("c3", item.impressionCount);
		values.put("c4", item.requestCount);
		values.put("c5", item.requestLaunchCount);
		values.put("c6", item.requestTime);
		values.put("c7", item.appId);
		values.put("c8", item.versionImpressionCount);
		values.put("c9", item.versionRequestCount);
		values.put("c10", item.versionCode);
		// No check for an existing row is made, so a second insert with the same c0 and c7 adds
		// another row; queryItem ignores it and updateRow also writes it.
		db.insert("t1", null, values);
		cache.put(item.appId, item.id, item);
	}
	
	/**
	 * Each update writes only its own columns, and several overlap: c8 and c9 each appear in three
	 * of them. All of them drop the cached copy after writing, so a read in between cannot cache
	 * the old row again.
	 */
	public static void updateImpressions(final SQLiteDatabase db, final ActionStats item) {
		final ContentValues values=new ContentValues();
		values.put("c3", item.impressionCount);
		values.put("c8", item.versionImpressionCount);
		updateRow(db, item.id, item.appId, values);
		cache.remove(item.appId, item.id);
	}
	
	public static void updateRequests(final SQLiteDatabase db, final ActionStats item) {
		final ContentValues values=new ContentValues();
		values.put("c4", item.requestCount);
		values.put("c9", item.versionRequestCount);
		values.put("c5", item.requestLaunchCount);
		values.put("c6", item.requestTime);
		updateRow(db, item.id, item.appId, values);
		cache.remove(item.appId, item.id);
	}
	
	/**
	 * Besides c3 and c8, it writes the version code and the per-version request count, so a
	 * version change updates both per-version counters in one statement.
	 */
	public static void updateImpressionsForVersion(final SQLiteDatabase db, final ActionStats item) {
		final ContentValues values=new ContentValues();
		values.put("c10", item.versionCode);
		values.put("c9", item.versionRequestCount);
		values.put("c3", item.impressionCount);
		values.put("c8", item.versionImpressionCount);
		updateRow(db, item.id, item.appId, values);
		cache.remove(item.appId, item.id);
	}
	
	public static void updateRequestsForVersion(final SQLiteDatabase db, final ActionStats item) {
		final ContentValues values=new ContentValues();
		values.put("c10", item.versionCode);
		values.put("c8", item.versionImpressionCount);
		values.put("c4", item.requestCount);
		values.put("c9", item.versionRequestCount);
		updateRow(db, item.id, item.appId, values);
		cache.remove(item.appId, item.id);
	}
	
	/**
	 * Rows are found by the app id held in the item, and no update ever writes c7.
	 */
	private static void updateRow(final SQLiteDatabase db, final String id, final String name, 
			final ContentValues values) {
		db.update("t1", values, "c0=? AND c7=?", 
				new String[] {
			id, name
		});
	}
	
	/**
	 * Gives the cache ActionStats objects separate from the ones callers hold.
	 */
	public static final class ItemCopier implements CopyCache.Copier<ActionStats> {
		
		public ItemCopier() {
		}
		
		@Override
		public final ActionStats copy(final ActionStats source) {
			return new ActionStats(source);
		}
	}
}
