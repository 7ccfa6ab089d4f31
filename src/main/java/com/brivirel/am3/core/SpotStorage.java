package com.brivirel.am3.core;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.brivirel.am3.database.ConnectionManager;
import com.brivirel.am3.database.LogCleanupTask;
import com.brivirel.am3.database.ItemTable;
import com.brivirel.am3.database.RecordTable;
import com.brivirel.am3.promo.PromoAction;
import com.brivirel.am3.promo.Campaign;
import com.brivirel.am3.promo.CampaignStats;
import com.brivirel.am3.promo.Event;
import com.brivirel.am3.promo.Notification2;
import com.brivirel.am3.promo.Scope;
import com.brivirel.am3.task.GuardedTask;
import com.brivirel.am3.task.TaskQueue;
import com.brivirel.am3.util.AdIdInfo;
import com.brivirel.am3.util.BackgroundQueues;
import bolts.Task;


/**
 * Records impressions, requests and campaign statistics in the local database.
 * <p/>
 * Each write is scheduled as a background task and runs on a connection taken from
 * {@link ConnectionManager}.
 */
public final class SpotStorage {
    AdController repository;

    public SpotStorage(AdController controller) {
        this.repository = controller;
    }

    /**
     * Counts an impression of the item identified by the given scope and id.
     *
     * @param id id of the item
     * @param scope of the spot
     */
    public final synchronized void recordImpression(final String id, final Scope scope) {
        // The lock covers only building this task and passing it, with the cached executor, to
        // i.a. The database work is inside compute.
        GuardedTask<Object> task = new GuardedTask<Object>(BackgroundQueues.backgroundQueue.enqueue()) {
            @Override
            public final Object compute() {
                final SQLiteDatabase d = ConnectionManager.Holder.getInstance().acquire();
                try {
                    // The connection is always released in finally, even if a query or write
                    // throws.
                    final String key = PromoAction.keyFor(scope, id);
                    final String app = repository.settings.location;
                    Notification2 notification2 = ItemTable.queryItem(d, key, app);
                    // A stored sequence equal to the current version code just bumps the counters.
                    // A different version calls setPriority(sequence) first, then bumps them.
                    int sequence = AdIdInfo.InstanceHolder.getInstance().getVersionCode();
                    if (notification2 == null) {
                        notification2 = Notification2.create(key, app, AdIdInfo.InstanceHolder.getInstance());
                        ItemTable.insert(d, notification2);
                    } else if (notification2.sequence == sequence) {
                        notification2.priority += 1;
                        notification2.repeat += 1;
                        ItemTable.updateCounters(d, notification2);
                    } else {
                        notification2.setPriority(sequence);
                        notification2.priority += 1;
                        notification2.repeat += 1;
                        ItemTable.updateFlags(d, notification2);
                    }
                } finally {
                    ConnectionManager.Holder.getInstance().release();
                }

                return null;
            }
        };

        Task.call(task, SdkState.getCachedExecutor());
    }

    /**
     * Counts a request of the item with the given id and logs it as an event in table t2.
     */
    public final synchronized void recordRequest(final String id) {
        // Captured at call time, so the logged event reflects when the request was made, not when
        // the task runs.
        final int flags = repository.adLimiter.getLaunchCount();
        final long deadline = System.currentTimeMillis();

        final GuardedTask<Object> task = new GuardedTask<Object>(BackgroundQueues.backgroundQueue.enqueue()) {
            @Override
            public final Object compute() {
                final SQLiteDatabase d = ConnectionManager.Holder.getInstance().acquire();
                try {
                    final String app = repository.settings.location;
                    Notification2 notification2 = ItemTable.queryItem(d, id, app);
                    // The lookup above is outside the transaction; only the writes below are
                    // inside it.
                    d.beginTransaction();

                    int sequence = AdIdInfo.InstanceHolder.getInstance().getVersionCode();
                    if (notification2 == null) {
                        notification2 = new Notification2(id, app);
                        // A new item starts with interval and retries at 1.
                        notification2.interval = 1;
                        notification2.retries = 1;
                        notification2.sequence = sequence;
                        ItemTable.insert(d, notification2);
                    } else if (notification2.sequence == sequence) {
                        notification2.interval += 1;
                        notification2.retries += 1;
                        // Only this branch stores flags and deadline. On a version change the item
                        // keeps its stored values, although the event still logs the current
                        // flags.
                        notification2.flags = flags;
                        notification2.deadline = deadline;
                        ItemTable.updateTimings(d, notification2);
                    } else {
                        notification2.setPriority(sequence);
                        notification2.interval += 1;
                        notification2.retries += 1;
                        ItemTable.updateLevels(d, notification2);
                    }

                    final Event event = new Event();
                    event.id = id;
                    event.timestamp = deadline;
                    event.total = notification2.interval;
                    event.count = flags;
                    event.label = app;
                    final ContentValues cv = new ContentValues();
                    // Column mapping for t2: c0 is id, c1 timestamp, c2 count (flags), c3 total
                    // (interval), c4 label (app id).
                    cv.put("c0", event.id);
                    cv.put("c1", event.timestamp);
                    cv.put("c2", event.count);
                    cv.put("c3", event.total);
                    cv.put("c4", event.label);
                    d.insert("t2", null, cv);

                    // Submitted before the transaction is committed.
                    Task.call(new LogCleanupTask(), SdkState.getCachedExecutor());

                    // Without this, endTransaction rolls back both the item write and the t2
                    // insert.
                    d.setTransactionSuccessful();
                } finally {
                    // If queryItem throws, no transaction was begun, so there is nothing to end.
                    if (d.inTransaction()) {
                        d.endTransaction();
                    }
                    ConnectionManager.Holder.getInstance().release();
                }

                return null;
            }
        };

        Task.call(task, SdkState.getCachedExecutor());
    }

    /**
     * Updates the stored statistics of the given campaign.
     *
     * @param capmpaign the campaign
     */
    public final synchronized void recordLoad(final Campaign capmpaign) {

        // Taken at call time, not when the task runs.
        final long timestamp = System.currentTimeMillis();
        final GuardedTask<Object> task = new GuardedTask<Object>(BackgroundQueues.backgroundQueue.enqueue()) {
            @Override
            public final Object compute() {
                final SQLiteDatabase d = ConnectionManager.Holder.getInstance().acquire();
                try {
                    final String app = repository.settings.location;
                    CampaignStats campaignStats = RecordTable.queryRecord(d, app, capmpaign.id);

                    int sequence = AdIdInfo.InstanceHolder.getInstance().getVersionCode();
                    if (campaignStats == null) {
                        campaignStats = CampaignStats.create(app, capmpaign, sequence);
                        campaignStats.lastShown = timestamp;
                        campaignStats.closeCount = 1;
                        campaignStats.ratingCount = 1;
                        RecordTable.insert(d, campaignStats);
                    } else {
                        // Here maxShows holds the version code. On a change ratingCount resets, so
                        // it counts loads since the last version change while closeCount keeps the
                        // running total. For example, ratingCount 5 becomes 1 after an upgrade.
                        if (sequence != campaignStats.maxShows) {
                            campaignStats.maxShows = sequence;
                            campaignStats.ratingCount = 0;
                        }

                        campaignStats.lastShown = timestamp;
                        campaignStats.closeCount += 1;
                        campaignStats.ratingCount += 1;
                        RecordTable.updateCounters(d, campaignStats);
                    }
                } finally {
                    ConnectionManager.Holder.getInstance().release();
                }

                return null;
            }
        };

        Task.call(task, SdkState.getCachedExecutor());
    }

    /**
     * Campaign-stats update task that records the version code in priority and bumps shownCount and
     * clickCount.
     */
    public static final class RecordClickTask extends GuardedTask<Object> {
        final SpotStorage storage;
        final Campaign campaign;
        final long timestamp;

        public RecordClickTask(SpotStorage storage, TaskQueue.Ticket ticket, Campaign campaign, long timestamp) {
            super(ticket);
            this.storage = storage;
            this.campaign = campaign;
            this.timestamp = timestamp;
        }

        @Override
        public final Object compute() {
            // The connection is released in finally, even if a query or write throws.
            final SQLiteDatabase d = ConnectionManager.Holder.getInstance().acquire();
            try {
                final String app = storage.repository.settings.location;
                CampaignStats campaignStats = RecordTable.queryRecord(d, app, campaign.id);
                int sequence = AdIdInfo.InstanceHolder.getInstance().getVersionCode();
                if (campaignStats == null) {
                    campaignStats = CampaignStats.create(app, campaign, sequence);
                    campaignStats.timestamp = timestamp;
                    campaignStats.shownCount = 1;
                    campaignStats.clickCount = 1;
                    RecordTable.insert(d, campaignStats);
                } else {
                    // On a version change clickCount restarts before the increment, so 7 becomes 1.
                    // shownCount continues across versions.
                    if (sequence != campaignStats.priority) {
                        campaignStats.priority = sequence;
                        campaignStats.clickCount = 0;
                    }
                    campaignStats.timestamp = timestamp;
                    campaignStats.shownCount += 1;
                    campaignStats.clickCount += 1;
                    RecordTable.updateTotals(d, campaignStats);
                }
            } finally {
                ConnectionManager.Holder.getInstance().release();
            }
            return null;
        }
    }
}
