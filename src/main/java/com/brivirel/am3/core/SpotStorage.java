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
import com.brivirel.am3.promo.ActionStats;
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
    AdController controller;

    public SpotStorage(AdController controller) {
        this.controller = controller;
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
                final SQLiteDatabase db = ConnectionManager.Holder.getInstance().acquire();
                try {
                    // The connection is always released in finally, even if a query or write
                    // throws.
                    final String key = PromoAction.keyFor(scope, id);
                    final String app = controller.settings.appKey;
                    ActionStats stats = ItemTable.queryItem(db, key, app);
                    // A stored version code equal to the current one just bumps the counters.
                    // A different version calls startVersion first, then bumps them.
                    int versionCode = AdIdInfo.InstanceHolder.getInstance().getVersionCode();
                    if (stats == null) {
                        stats = ActionStats.create(key, app, AdIdInfo.InstanceHolder.getInstance());
                        ItemTable.insert(db, stats);
                    } else if (stats.versionCode == versionCode) {
                        stats.impressionCount += 1;
                        stats.versionImpressionCount += 1;
                        ItemTable.updateImpressions(db, stats);
                    } else {
                        stats.startVersion(versionCode);
                        stats.impressionCount += 1;
                        stats.versionImpressionCount += 1;
                        ItemTable.updateImpressionsForVersion(db, stats);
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
        final int launchCount = controller.adLimiter.getLaunchCount();
        final long requestTime = System.currentTimeMillis();

        final GuardedTask<Object> task = new GuardedTask<Object>(BackgroundQueues.backgroundQueue.enqueue()) {
            @Override
            public final Object compute() {
                final SQLiteDatabase db = ConnectionManager.Holder.getInstance().acquire();
                try {
                    final String app = controller.settings.appKey;
                    ActionStats stats = ItemTable.queryItem(db, id, app);
                    // The lookup above is outside the transaction; only the writes below are
                    // inside it.
                    db.beginTransaction();

                    int versionCode = AdIdInfo.InstanceHolder.getInstance().getVersionCode();
                    if (stats == null) {
                        stats = new ActionStats(id, app);
                        // A new item starts with one request in all and in this version.
                        stats.requestCount = 1;
                        stats.versionRequestCount = 1;
                        stats.versionCode = versionCode;
                        ItemTable.insert(db, stats);
                    } else if (stats.versionCode == versionCode) {
                        stats.requestCount += 1;
                        stats.versionRequestCount += 1;
                        // Only this branch stores the launch count and time of the request. On a
                        // version change the item keeps its stored values, although the event
                        // still logs the current launch count.
                        stats.requestLaunchCount = launchCount;
                        stats.requestTime = requestTime;
                        ItemTable.updateRequests(db, stats);
                    } else {
                        stats.startVersion(versionCode);
                        stats.requestCount += 1;
                        stats.versionRequestCount += 1;
                        ItemTable.updateRequestsForVersion(db, stats);
                    }

                    final Event event = new Event();
                    event.id = id;
                    event.timestamp = requestTime;
                    event.total = stats.requestCount;
                    event.count = launchCount;
                    event.label = app;
                    final ContentValues cv = new ContentValues();
                    // Column mapping for t2: c0 is id, c1 timestamp, c2 count (launch count), c3
                    // total (request count), c4 label (app id).
                    cv.put("c0", event.id);
                    cv.put("c1", event.timestamp);
                    cv.put("c2", event.count);
                    cv.put("c3", event.total);
                    cv.put("c4", event.label);
                    db.insert("t2", null, cv);

                    // Submitted before the transaction is committed.
                    Task.call(new LogCleanupTask(), SdkState.getCachedExecutor());

                    // Without this, endTransaction rolls back both the item write and the t2
                    // insert.
                    db.setTransactionSuccessful();
                } finally {
                    // If queryItem throws, no transaction was begun, so there is nothing to end.
                    if (db.inTransaction()) {
                        db.endTransaction();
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
     * @param campaign the campaign
     */
    public final synchronized void recordLoad(final Campaign campaign) {

        // Taken at call time, not when the task runs.
        final long timestamp = System.currentTimeMillis();
        final GuardedTask<Object> task = new GuardedTask<Object>(BackgroundQueues.backgroundQueue.enqueue()) {
            @Override
            public final Object compute() {
                final SQLiteDatabase db = ConnectionManager.Holder.getInstance().acquire();
                try {
                    final String app = controller.settings.appKey;
                    CampaignStats campaignStats = RecordTable.queryRecord(db, app, campaign.id);

                    int versionCode = AdIdInfo.InstanceHolder.getInstance().getVersionCode();
                    if (campaignStats == null) {
                        campaignStats = CampaignStats.create(app, campaign, versionCode);
                        campaignStats.lastShown = timestamp;
                        campaignStats.shownCount = 1;
                        campaignStats.versionShownCount = 1;
                        RecordTable.insert(db, campaignStats);
                    } else {
                        // On a version change versionShownCount resets, so it counts loads since the
                        // last version change while shownCount keeps the running total. For example,
                        // versionShownCount 5 becomes 1 after an upgrade.
                        if (versionCode != campaignStats.shownVersionCode) {
                            campaignStats.shownVersionCode = versionCode;
                            campaignStats.versionShownCount = 0;
                        }

                        campaignStats.lastShown = timestamp;
                        campaignStats.shownCount += 1;
                        campaignStats.versionShownCount += 1;
                        RecordTable.updateShown(db, campaignStats);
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
     * Campaign-stats update task for a click: it records the version code of the clicks and bumps
     * the click counts.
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
            final SQLiteDatabase db = ConnectionManager.Holder.getInstance().acquire();
            try {
                final String app = storage.controller.settings.appKey;
                CampaignStats campaignStats = RecordTable.queryRecord(db, app, campaign.id);
                int versionCode = AdIdInfo.InstanceHolder.getInstance().getVersionCode();
                if (campaignStats == null) {
                    campaignStats = CampaignStats.create(app, campaign, versionCode);
                    campaignStats.lastClickTime = timestamp;
                    campaignStats.clickCount = 1;
                    campaignStats.versionClickCount = 1;
                    RecordTable.insert(db, campaignStats);
                } else {
                    // On a version change versionClickCount restarts before the increment, so 7 becomes
                    // 1. clickCount continues across versions.
                    if (versionCode != campaignStats.clickVersionCode) {
                        campaignStats.clickVersionCode = versionCode;
                        campaignStats.versionClickCount = 0;
                    }
                    campaignStats.lastClickTime = timestamp;
                    campaignStats.clickCount += 1;
                    campaignStats.versionClickCount += 1;
                    RecordTable.updateClicks(db, campaignStats);
                }
            } finally {
                ConnectionManager.Holder.getInstance().release();
            }
            return null;
        }
    }
}
