package com.brivirel.launcher.search;

import com.brivirel.launcher.AppInfo;
import com.brivirel.launcher.ItemTextUtils;
import com.brivirel.launcher.Launcher;
import com.brivirel.launcher.network.NoConnectionException;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

/**
 * Reports the most recently used apps, ordered by the recent comparator and trimmed to the
 * requested count.
 */
public final class RecentAppsSearchTask extends SearchTask {

    RecentAppsSearchTask(Launcher launcher, String query) {
        super(launcher, SearchSection.RECENT_APPS, query);
    }

    @Override
    public final SearchResult search() throws NoConnectionException, IOException, InterruptedException, JSONException {
        // The query must be a decimal count, or parseInt throws; fewer apps than that are all listed.
        List<AppInfo> items = launcher.model.getAllApps();
        Collections.sort(items, ItemTextUtils.recentComparator);
        // The query holds the number of apps to show
        addItems(items.subList(0, Math.min(items.size(), Integer.parseInt(query))));

        return super.search();
    }
}
