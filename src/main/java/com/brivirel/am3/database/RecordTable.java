package com.brivirel.am3.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivirel.am3.promo.CampaignStats;
import com.brivirel.am3.promo.CampaignType;
import com.brivirel.am3.task.TaskQueue;
import com.brivirel.am3.util.BackgroundQueues;

/**
 * Reads and writes t3 rows identified by k1 and k2. k1 holds CampaignStats.appId and k2 holds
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
	 * Returns the row with k1 = appId and k2 = campaignId, from the cache when present. Only the first
	 * matching row is read, and the result is null when nothing matches or no cursor comes back.
	 */
	public static CampaignStats queryRecord(final SQLiteDatabase db, 
			final String appId, final String campaignId) {
		final CampaignStats existing = cache.get(appId, campaignId);
		if (existing != null) {
			return existing;
		}
		// A null projection returns every column, which the getColumnIndex lookups below rely on.
		final Cursor cursor=
			db.query("t3", null, "k2=? AND k1=?", 
					new String[] {
				campaignId, appId
			}, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() == 0) {
				cursor.close();
				return null;
			}
			CampaignStats result=null;
			cursor.moveToNext();
			result=new CampaignStats();
			result.appId=cursor.getString(cursor.getColumnIndex("k1"));
			result.campaignId=cursor.getString(cursor.getColumnIndex("k2"));
			result.type=CampaignType.ofValue(cursor.getString(cursor.getColumnIndex("k3")));
			result.name=cursor.getString(cursor.getColumnIndex("k4"));
			result.lastClickTime=cursor.getLong(cursor.getColumnIndex("k5"));
			result.clickCount=cursor.getInt(cursor.getColumnIndex("k6"));
			result.versionClickCount=cursor.getInt(cursor.getColumnIndex("k7"));
			result.clickVersionCode=cursor.getInt(cursor.getColumnIndex("k8"));
			result.lastShown=cursor.getLong(cursor.getColumnIndex("k9"));
			result.shownCount=cursor.getInt(cursor.getColumnIndex("k10"));
			result.versionShownCount=cursor.getInt(cursor.getColumnIndex("k11"));
			result.shownVersionCode=cursor.getInt(cursor.getColumnIndex("k12"));
			cursor.close();
			// The cache stores and hands out copies, so callers may change the returned record
			// without touching the cached one.
			cache.put(appId, campaignId, result);
			return result;
		} else {
			return null;
		}
	}
	
	/**
	 * Wraps queryRecord in acquire and release of the shared connection, and release runs even if
	 * the read throws.
	 */
	public static CampaignStats getRecord(final String appId, final String campaignId) {
		
		final SQLiteDatabase db=ConnectionManager.Holder.getInstance().acquire();
		try {
			return queryRecord(db, appId, campaignId);
		} finally {
			ConnectionManager.Holder.getInstance().release();
		}
	}
	
	public static void insert(final SQLiteDatabase db, final CampaignStats record) {
		final ContentValues values=new ContentValues();
		values.put("k1", record.appId);
		values.put("k2", record.campaignId);
		values.put("k3", record.type.value);
		values.put("k4", record.name);
		values.put("k5", record.lastClickTime);
		values.put("k6", record.clickCount);
		values.put("k7", record.versionClickCount);
		values.put("k8", record.clickVersionCode);
		values.put("k9", record.lastShown);
		values.put("k10", record.shownCount);
		values.put("k11", record.versionShownCount);
		values.put("k12", record.shownVersionCode);
		db.insert("t3", null, values);
		// Keys the cache in the same k1-then-k2 order that queryRecord uses.
		cache.put(record.appId, record.campaignId, record);
	}
	
	private static void updateRow(final SQLiteDatabase db, final String appId, 
			final String campaignId, final ContentValues values) {
		db.update("t3", values, "k2=? AND k1=?", new String[] {
			campaignId, appId
		});
	}
	
	/**
	 * Writes only k9, k12, k10 and k11, and the other columns keep their stored values.
	 */
	public static void updateShown(final SQLiteDatabase db, final CampaignStats record) {
		final ContentValues values=new ContentValues();
		values.put("k9", record.lastShown);
		values.put("k12", record.shownVersionCode);
		values.put("k10", record.shownCount);
		values.put("k11", record.versionShownCount);
		// Dropping the cached copy makes the next read reload the updated row instead of returning
		// the old values.
		updateRow(db, record.appId, record.campaignId, values);
		cache.remove(record.appId, record.campaignId);
	}
	
	/**
	 * Writes only k5, k8, k6 and k7.
	 */
	public static void updateClicks(final SQLiteDatabase db, final CampaignStats record) {
		final ContentValues values=new ContentValues();
		values.put("k5", record.lastClickTime);
		values.put("k8", record.clickVersionCode);
		values.put("k6", record.clickCount);
		values.put("k7", record.versionClickCount);
		updateRow(db, record.appId, record.campaignId, values);
		cache.remove(record.appId, record.campaignId);
	}
	
	/**
	 * Sums the click counts of the matching rows, or their counts since the given
	 * version code when it is positive.
	 * @param appId value of the k1 column.
	 * @param type the campaign type.
	 * @param versionCode the version code, or 0 or less for all clicks.
	 * @return the sum, or 0 when there are no rows.
	 */
	public static int sumClicks(final String appId, final CampaignType type, final int versionCode) {
		final SQLiteDatabase db = ConnectionManager.Holder.getInstance().acquire();
		try {
			String[] columns;
			String filter;
			String[] params;
			if (versionCode > 0) {
				columns = new String[] {
						"sum(k7)"
				};
				filter = "k1=? AND k3=? AND k8=?";
				params = new String[] {
						appId, type.value, String.valueOf(versionCode)
				};
			} else {
				columns = new String[] {
						"sum(k6)"
				};
				filter = "k1=? AND k3=?";
				params = new String[] {
						appId, type.value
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
	 * @param appId value of the k1 column.
	 * @param name value of the name column.
	 * @return the time in millis, or 0 when there are no rows.
	 */
	public static long getMaxTime(final String appId, final String name) {
		final SQLiteDatabase db = ConnectionManager.Holder.getInstance().acquire();
		try {
			// Unlike the other lookups, this one filters on k4 rather than k2.
			final Cursor cursor = db.query("t3", new String[] {
				"max(k9)"
			}, "k1=? AND k4=?", new String[] {
				appId, name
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
	 * Reads the impression count of the given record, from the cache if present.
	 * @param appId value of the k1 column.
	 * @param campaignId value of the k2 column.
	 * @return the impression count, or 0 when there is no such record.
	 */
	public static int getShownCount(final String appId, final String campaignId) {
		// The background-queue ticket covers both the cache check and the query. It is released
		// last, after the connection.
		final TaskQueue.Ticket ticket =
			BackgroundQueues.backgroundQueue.acquire();
		try {
			final CampaignStats existing=cache.get(appId, campaignId);
			if (existing != null) {
				return existing.shownCount;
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
						campaignId, appId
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
