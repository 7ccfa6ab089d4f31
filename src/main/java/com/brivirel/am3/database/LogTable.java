/*
 * Counts t2 rows with the given type in c0, the id in c4 and a c1 time strictly after the given
 * time. The count is taken while holding a background-queue ticket, and the caller supplies an
 * open database.
 */
package com.brivirel.am3.database;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.brivirel.am3.task.TaskQueue;
import com.brivirel.am3.util.BackgroundQueues;

public final class LogTable {
	
	public static int countEntries(final SQLiteDatabase db, final String type, 
			final String id, final long time) {
		final TaskQueue.Ticket ticket = BackgroundQueues.backgroundQueue.acquire();
		try {
			return (int) DatabaseUtils.queryNumEntries(db, "t2", 
					"c0=? AND c4=? AND c1>?", new String[] { type, id, String.valueOf(time) });
		} finally {
			ticket.release();
		}
	}
}
