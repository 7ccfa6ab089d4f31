/*
 * Kinds of search result section, each carrying the string resource the adapter shows as its
 * header; recentSections and mainSections group them into two fixed orders.
 */
package com.brivirel.launcher.search;

import com.brivirel.launcher.R;

public enum SearchSection {
    SUGESTIONS (R.string.suggestions),
    RECENT_APPS(R.string.last_used),
    APPS (R.string.all_apps_button_label),
    CONTACTS(R.string.contacts);

    public final static SearchSection[] recentSections = {SearchSection.RECENT_APPS };
    public final static SearchSection[] mainSections = new SearchSection[]{SearchSection.SUGESTIONS, SearchSection.APPS, SearchSection.CONTACTS };

    public final int titleRes;

    SearchSection(int titleRes) {
        this.titleRes = titleRes;
    }
}
