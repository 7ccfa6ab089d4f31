/*
 * Runs as a queued task. It deletes t2 rows whose c1 time is before the cutoff, holds a shared
 * connection only for that delete, and always returns null.
 */
package com.brivirel.am3.database;

import android.database.sqlite.SQLiteDatabase;

import com.brivirel.am3.task.QueuedTask;

public final class LogCleanupTask extends QueuedTask<Object> {

	@Override
	public final Object compute() {
		final SQLiteDatabase db = ConnectionManager.Holder.getInstance().acquire();
		try {
			// drop entries older than eight days
			db.delete("t2", "c1<?", 
					new String[] { String.valueOf(System.currentTimeMillis() - 
							691200000L) });
		} finally {
			ConnectionManager.Holder.getInstance().release();
		}
		return null;
	}
}
