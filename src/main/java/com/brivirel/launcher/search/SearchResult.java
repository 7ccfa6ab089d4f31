/*
 * One section of search results: its section kind, the query that produced it, and a list of
 * items. The public constructor gives each result its own empty ArrayList, which SearchTask
 * appends to.
 */
package com.brivirel.launcher.search;

import com.brivirel.launcher.ItemInfo;

import java.util.ArrayList;
import java.util.List;

public final class SearchResult {

    public final SearchSection section;
    public final List<ItemInfo> items;
    public final String query;

    public SearchResult(SearchSection section, String query){
        this(section, new ArrayList<ItemInfo>(), query);
    }

    private SearchResult(SearchSection section, List<ItemInfo> items, String query) {
        this.section = section;
        this.items = items;
        this.query = query;
    }

}
