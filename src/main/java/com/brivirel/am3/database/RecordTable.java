package com.brivirel.am3.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivirel.am3.promo.CampaignStats;
import com.brivirel.am3.promo.CampaignType;
import com.brivirel.am3.task.TaskQueue;
import com.brivirel.am3.util.BackgroundQueues;

/**
 * Reads and writes t3 rows identified by k1 and k2. k1 holds CampaignStats.id and k2 holds
 * campaignId. A cache of up to 50 copies sits in front of single-row reads.
 */
public final class RecordTable {
	
	/**
	 * Cache keys are the k1 value followed by the k2 value with no separator, so every get, put
	 * and remove must pass the k1 value first.
	 */
	private static CopyCache<CampaignStats> cache=
			new CopyCache<CampaignStats>(50, new RecordCopier());
	
	/**
	 * Returns the row with k1 = type and k2 = id, from the cache when present. Only the first
	 * matching row is read, and the result is null when nothing matches or no cursor comes back.
	 */
	public static CampaignStats queryRecord(final SQLiteDatabase db, 
			final String type, final String id) {
		final CampaignStats existing = cache.get(type, id);
		if (existing != null) {
			return existing;
		}
		// A null projection returns every column, which the getColumnIndex lookups below rely on.
		final Cursor cursor=
			db.query("t3", null, "k2=? AND k1=?", 
					new String[] {
				id, type
			}, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() == 0) {
				cursor.close();
				return null;
			}
			CampaignStats result=null;
			cursor.moveToNext();
			result=new CampaignStats();
			result.id=cursor.getString(cursor.getColumnIndex("k1"));
			result.campaignId=cursor.getString(cursor.getColumnIndex("k2"));
			result.type=CampaignType.ofValue(cursor.getString(cursor.getColumnIndex("k3")));
			result.name=cursor.getString(cursor.getColumnIndex("k4"));
			result.timestamp=cursor.getLong(cursor.getColumnIndex("k5"));
			result.shownCount=cursor.getInt(cursor.getColumnIndex("k6"));
			result.clickCount=cursor.getInt(cursor.getColumnIndex("k7"));
			result.priority=cursor.getInt(cursor.getColumnIndex("k8"));
			result.lastShown=cursor.getLong(cursor.getColumnIndex("k9"));
			result.closeCount=cursor.getInt(cursor.getColumnIndex("k10"));
			result.ratingCount=cursor.getInt(cursor.getColumnIndex("k11"));
			result.maxShows=cursor.getInt(cursor.getColumnIndex("k12"));
			cursor.close();
			// The cache stores and hands out copies, so callers may change the returned record
			// without touching the cached one.
			cache.put(type, id, result);
			return result;
		} else {
			return null;
		}
	}
	
	/**
	 * Wraps queryRecord in acquire and release of the shared connection, and release runs even if
	 * the read throws.
	 */
	public static CampaignStats getRecord(final String type, final String id) {
		
		final SQLiteDatabase db=ConnectionManager.Holder.getInstance().acquire();
		try {
			return queryRecord(db, type, id);
		} finally {
			ConnectionManager.Holder.getInstance().release();
		}
	}
	
	public static void insert(final SQLiteDatabase db, final CampaignStats record) {
		final ContentValues values=new ContentValues();
		values.put("k1", record.id);
		values.put("k2", record.campaignId);
		values.put("k3", record.type.value);
		values.put("k4", record.name);
		values.put("k5", record.timestamp);
		values.put("k6", record.shownCount);
		values.put("k7", record.clickCount);
		values.put("k8", record.priority);
		values.put("k9", record.lastShown);
		values.put("k10", record.closeCount);
		values.put("k11", record.ratingCount);
		values.put("k12", record.maxShows);
		db.insert("t3", null, values);
		// Keys the cache in the same k1-then-k2 order that queryRecord uses.
		cache.put(record.id, record.campaignId, record);
	}
	
	private static void updateRow(final SQLiteDatabase db, final String type, 
			final String id, final ContentValues values) {
		db.update("t3", values, "k2=? AND k1=?", new String[] {
			id, type
		});
	}
	
	/**
	 * Writes only k9, k12, k10 and k11, and the other columns keep their stored values.
	 */
	public static void updateCounters(final SQLiteDatabase db, final CampaignStats record) {
		final ContentValues values=new ContentValues();
		values.put("k9", record.lastShown);
		values.put("k12", record.maxShows);
		values.put("k10", record.closeCount);
		values.put("k11", record.ratingCount);
		// Dropping the cached copy makes the next read reload the updated row instead of returning
		// the old values.
		updateRow(db, record.id, record.campaignId, values);
		cache.remove(record.id, record.campaignId);
	}
	
	/**
	 * Writes only k5, k8, k6 and k7.
	 */
	public static void updateTotals(final SQLiteDatabase db, final CampaignStats record) {
		final ContentValues values=new ContentValues();
		values.put("k5", record.timestamp);
		values.put("k8", record.priority);
		values.put("k6", record.shownCount);
		values.put("k7", record.clickCount);
		updateRow(db, record.id, record.campaignId, values);
		cache.remove(record.id, record.campaignId);
	}
	
	/**
	 * Sums the show counts of the matching rows, or the click counts of the
	 * rows with the given priority when the priority is positive.
	 * @param type value of the k1 column.
	 * @param id the campaign type.
	 * @param priority the priority, or 0 or less for all rows.
	 * @return the sum, or 0 when there are no rows.
	 */
	public static int sumCount(final String type, final CampaignType id, final int priority) {
		final SQLiteDatabase db = ConnectionManager.Holder.getInstance().acquire();
		try {
			String[] columns;
			String filter;
			String[] params;
			if (priority > 0) {
				columns = new String[] {
						"sum(k7)"
				};
				filter = "k1=? AND k3=? AND k8=?";
				params = new String[] {
						type, id.value, String.valueOf(priority)
				};
			} else {
				columns = new String[] {
						"sum(k6)"
				};
				filter = "k1=? AND k3=?";
				params = new String[] {
						type, id.value
				};
			}
			final Cursor cursor = db.query("t3", columns, filter, params, null,
					null, null);
			if (cursor == null) {
				return 0;
			}
			if (cursor.getCount() == 0) {
				cursor.close();
				return 0;
			}
			cursor.moveToNext();
			// sum() over no matching rows still yields one row holding NULL, which is what returns
			// 0 here.
			if (cursor.isNull(0)) {
				cursor.close();
				return 0;
			}
			final int result = cursor.getInt(0);
			cursor.close();
			return result;
		} finally {
			ConnectionManager.Holder.getInstance().release();
		}
	}
	
	/**
	 * Gets the latest last-shown time of the matching rows.
	 * @param type value of the k1 column.
	 * @param id value of the name column.
	 * @return the time in millis, or 0 when there are no rows.
	 */
	public static long getMaxTime(final String type, final String id) {
		final SQLiteDatabase db = ConnectionManager.Holder.getInstance().acquire();
		try {
			// Unlike the other lookups, this one filters on k4 rather than k2.
			final Cursor cursor = db.query("t3", new String[] {
				"max(k9)"
			}, "k1=? AND k4=?", new String[] {
				type, id
			}, null, null, null);
			if (cursor == null) {
				return 0L;
			}
			if (cursor.getCount() == 0) {
				cursor.close();
				return 0L;
			}
			cursor.moveToNext();
			// max() yields NULL when no row matches.
			if (cursor.isNull(0)) {
				cursor.close();
				return 0L;
			}
			final long result = cursor.getLong(0);
			cursor.close();
			return result;
		} finally {
			ConnectionManager.Holder.getInstance().release();
		}
	}
	
	/**
	 * Reads the close count of the given record, from the cache if present.
	 * @param type value of the k1 column.
	 * @param name value of the k2 column.
	 * @return the close count, or 0 when there is no such record.
	 */
	public static int getLevel(final String type, final String name) {
		// The background-queue ticket covers both the cache check and the query. It is released
		// last, after the connection.
		final TaskQueue.Ticket ticket =
			BackgroundQueues.backgroundQueue.acquire();
		try {
			final CampaignStats existing=cache.get(type, name);
			if (existing != null) {
				return existing.closeCount;
			}
			final SQLiteDatabase database=
				ConnectionManager.Holder.getInstance().acquire();
			try {
				final Cursor cursor=
					database.query("t3",
							new String[] {
						"k10"
					}, 
							"k2=? AND k1=?", new String[] {
						name, type
					}, null, null, null);
				if (cursor == null) {
					return 0;
				}
				if (cursor.getCount() == 0) {
					cursor.close();
					return 0;
				}
				int result=0;
				cursor.moveToNext();
				if (cursor.isNull(0)) {
					cursor.close();
					return 0;
				}
				result=cursor.getInt(0);
				cursor.close();
				return result;
			} finally {
				ConnectionManager.Holder.getInstance().release();
			}
		} finally {
			ticket.release();
		}
	}
	
	/**
	 * Gives the cache CampaignStats objects separate from the ones callers hold.
	 */
	public static final class RecordCopier implements CopyCache.Copier<CampaignStats> {
		
		public RecordCopier() {
		}
		
		@Override
		public final CampaignStats copy(final CampaignStats source) {
			return new CampaignStats(source);
		}
	}
}
