package com.brivirel.am3.core;

import android.database.sqlite.SQLiteDatabase;

import com.brivirel.am3.database.ConnectionManager;
import com.brivirel.am3.database.RecordTable;
import com.brivirel.am3.promo.Campaign;
import com.brivirel.am3.promo.CampaignStats;
import com.brivirel.am3.task.GuardedTask;
import com.brivirel.am3.task.TaskQueue;
import com.brivirel.am3.util.AdIdInfo;

/**
 * Campaign-stats update task that records the version code in priority and bumps shownCount and
 * clickCount.
 */
public final class SpotStorage$4 extends GuardedTask<Object> {
    final SpotStorage storage;
    final Campaign campaign;
    final long timestamp;

    public SpotStorage$4(SpotStorage storage, TaskQueue.Ticket ticket, Campaign campaign, long timestamp) {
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
