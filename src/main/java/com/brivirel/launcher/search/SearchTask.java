/*
 * Base of background search jobs run as Callables: the constructor creates an empty SearchResult
 * for the section, subclasses add items to it, and search returns it after a cancellation check.
 * cancel only sets a flag, and work stops at the next checkCancelled, which throws
 * InterruptedException.
 */
package com.brivirel.launcher.search;

import com.brivirel.launcher.ItemInfo;
import com.brivirel.launcher.Launcher;
import com.brivirel.launcher.network.NoConnectionException;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;

public abstract class SearchTask implements Callable {

    protected Launcher launcher;
    protected SearchResult result;
    protected boolean cancelled = false;
    protected String query;

    SearchTask(Launcher launcher, SearchSection section, String query) {
        this.launcher = launcher;
        this.query = query;

        result = new SearchResult(section, query);
    }

    public final void cancel(){
        this.cancelled = true;
    }

    protected final void checkCancelled() throws InterruptedException {
        if (cancelled) throw new InterruptedException();
    }

    protected void addItem(ItemInfo item){
        result.items.add(item);
    }

    protected final void addItems(List<? extends ItemInfo> items){
        result.items.addAll(items);
    }

    /**
     * Subclasses end by calling this, so a task cancelled while working throws instead of
     * returning its result.
     */
    public SearchResult search() throws NoConnectionException, IOException, InterruptedException, JSONException {
        checkCancelled();

        return result;
    }

    @Override
    public Object call() throws NoConnectionException, IOException, InterruptedException, JSONException {
        return search();
    }
}
