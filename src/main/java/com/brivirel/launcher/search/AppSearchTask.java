/*
 * Filters the launcher's apps against the query in two passes over a title-sorted list. The first
 * pass adds titles that start with the query and the second adds titles that contain it anywhere,
 * so prefix matches end up first. The addItem override drops items already in the result before
 * the inherited search() returns it.
 */
package com.brivirel.launcher.search;

import com.brivirel.launcher.AppInfo;
import com.brivirel.launcher.ItemInfo;
import com.brivirel.launcher.ItemTextUtils;
import com.brivirel.launcher.Launcher;
import com.brivirel.launcher.network.NoConnectionException;

import org.apache.commons.lang3.StringUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

/** Search an apps with names matches query */
public final class AppSearchTask extends SearchTask {

    AppSearchTask(Launcher launcher, String query) {
        super(launcher, SearchSection.APPS, query);
    }

    @Override
    public final SearchResult search() throws NoConnectionException, IOException, InterruptedException, JSONException {
        List<AppInfo> items = launcher.model.getAllApps();
        Collections.sort(items, ItemTextUtils.getTitleComparator());
        for(AppInfo appInfo : items) {
            checkCancelled();
            if(StringUtils.startsWithIgnoreCase(appInfo.getTitle().toString(), query)) {
                addItem(appInfo);
            }

        }
        // Every prefix match also passes this contains check, so the second pass re-offers those
        // apps and relies on addItem to skip them.
        for(AppInfo appInfo : items) {
            checkCancelled();
            if(StringUtils.containsIgnoreCase(appInfo.getTitle().toString(), query)) {
                addItem(appInfo);
            }

        }

        return super.search();
    }

    @Override
    protected final void addItem(ItemInfo item) {
        // Prevent duplicates
        if(!result.items.contains(item))
            super.addItem(item);
    }
}
