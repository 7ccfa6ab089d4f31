package com.brivirel.am3.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivirel.am3.promo.Notification2;
import com.brivirel.am3.task.TaskQueue;
import com.brivirel.am3.util.BackgroundQueues;

/**
 * Reads and writes t1 rows identified by c0 (item id) and c7 (title). A cache of up to 20 copies
 * sits in front of single-row reads.
 */
public final class ItemTable {
	
	/**
	 * Here the key is c7 followed by c0, the reverse of the query argument order, so every put,
	 * get and remove passes the title first.
	 */
	private static CopyCache<Notification2> cache=
			new CopyCache<Notification2>(20, new ItemCopier());
	
	/**
	 * Returns the row with c0 = id and c7 = name, from the cache when present. Only the first
	 * match is read, and the result is null when nothing matches.
	 */
	public static Notification2 queryItem(final SQLiteDatabase db, 
			final String id, final String name) {
		final Notification2 existing = cache.get(name, id);
		if (existing != null) {
			return existing;
		}
		final Cursor cursor=db.query("t1", null, "c0=? AND c7=?", 
				new String[] {
			id, name
		}, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() == 0) {
				cursor.close();
				return null;
			}
			Notification2 result=null;
			cursor.moveToNext();
			result=new Notification2();
			result.id=cursor.getString(cursor.getColumnIndex("c0"));
			result.priority=cursor.getInt(cursor.getColumnIndex("c3"));
			result.interval=cursor.getInt(cursor.getColumnIndex("c4"));
			result.flags=cursor.getInt(cursor.getColumnIndex("c5"));
			result.deadline=cursor.getLong(cursor.getColumnIndex("c6"));
			result.title=cursor.getString(cursor.getColumnIndex("c7"));
			result.repeat=cursor.getInt(cursor.getColumnIndex("c8"));
			result.retries=cursor.getInt(cursor.getColumnIndex("c9"));
			result.sequence=cursor.getInt(cursor.getColumnIndex("c10"));
			cursor.close();
			cache.put(name, id, result);
			return result;
		} else {
			return null;
		}
	}
	
	public static Notification2 getItem(final String id, final String name) {
		final SQLiteDatabase db=ConnectionManager.Holder.getInstance().acquire();
		try {
			return queryItem(db, id, name);
		} finally {
			ConnectionManager.Holder.getInstance().release();
		}
	}
	
	/**
	 * Holds a background-queue ticket around getItem, and the connection is released before the
	 * ticket.
	 */
	public static Notification2 getItemTimed(final String id, final String name) {
		final TaskQueue.Ticket ticket = BackgroundQueues.backgroundQueue.acquire();
		try {
			return getItem(id, name);
		} finally {
			ticket.release();
		}
	}
	
	public static void insert(final SQLiteDatabase db, final Notification2 item) {
		final ContentValues values=new ContentValues();
		values.put("c0", item.id);
		values.put("c3", item.priority);
		values.put("c4", item.interval);
		values.put("c5", item.flags);
		values.put("c6", item.deadline);
		values.put("c7", item.title);
		values.put("c8", item.repeat);
		values.put("c9", item.retries);
		values.put("c10", item.sequence);
		db.insert("t1", null, values);
		cache.put(item.title, item.id, item);
	}
	
	/**
	 * Each update writes only its own columns, and several overlap: c8 and c9 each appear in three
	 * of them. All of them drop the cached copy after writing, so a read in between cannot cache
	 * the old row again.
	 */
	public static void updateCounters(final SQLiteDatabase db, final Notification2 item) {
		final ContentValues values=new ContentValues();
		values.put("c3", item.priority);
		values.put("c8", item.repeat);
		updateRow(db, item.id, item.title, values);
		cache.remove(item.title, item.id);
	}
	
	public static void updateTimings(final SQLiteDatabase db, final Notification2 item) {
		final ContentValues values=new ContentValues();
		values.put("c4", item.interval);
		values.put("c9", item.retries);
		values.put("c5", item.flags);
		values.put("c6", item.deadline);
		updateRow(db, item.id, item.title, values);
		cache.remove(item.title, item.id);
	}
	
	public static void updateFlags(final SQLiteDatabase db, final Notification2 item) {
		final ContentValues values=new ContentValues();
		values.put("c10", item.sequence);
		values.put("c9", item.retries);
		values.put("c3", item.priority);
		values.put("c8", item.repeat);
		updateRow(db, item.id, item.title, values);
		cache.remove(item.title, item.id);
	}
	
	public static void updateLevels(final SQLiteDatabase db, final Notification2 item) {
		final ContentValues values=new ContentValues();
		values.put("c10", item.sequence);
		values.put("c8", item.repeat);
		values.put("c4", item.interval);
		values.put("c9", item.retries);
		updateRow(db, item.id, item.title, values);
		cache.remove(item.title, item.id);
	}
	
	/**
	 * Rows are found by the title held in the item, and no update ever writes c7.
	 */
	private static void updateRow(final SQLiteDatabase db, final String id, final String name, 
			final ContentValues values) {
		db.update("t1", values, "c0=? AND c7=?", 
				new String[] {
			id, name
		});
	}
	
	/**
	 * Gives the cache Notification2 objects separate from the ones callers hold.
	 */
	public static final class ItemCopier implements CopyCache.Copier<Notification2> {
		
		public ItemCopier() {
		}
		
		@Override
		public final Notification2 copy(final Notification2 source) {
			return new Notification2(source);
		}
	}
}
