/*
 * Runs one background task per requested search section and reports the results to a
 * SearchListener on the UI thread. startSearch records the query, cancels and drops the previous
 * tasks, then creates tasks in the order the sections are given. Each result passes through
 * taskListener. Once every task has finished, batchListener delivers the combined list. Results
 * whose query no longer equals the current one are discarded.
 */
package com.brivirel.launcher.search;

import com.brivirel.launcher.Launcher;

import bolts.Continuation;
import bolts.Task;

import java.util.ArrayList;
import java.util.List;

public abstract class SearchManager {

    public interface SearchListener {
        void onItemChanged(final SearchResult searchResult, boolean hasChanged);
        void onItemsReplaced( List<SearchResult> searchResults);
    }

    protected final Launcher launcher;

    final SearchListener listener;

    SearchManager(Launcher launcher, SearchListener listener) {
        this.launcher = launcher;
        this.listener = listener;
    }

    private final List<SearchTask> tasks = new ArrayList<>();

    String query = null;

    private final Continuation taskListener =
            new Continuation() {
                @Override
                public final Object then(Task task) {
                    // For example, if the user types "ab" and then "abc", a late result for "ab"
                    // fails equals("abc") and is dropped, which prevents stale output. Faulted
                    // tasks report nothing.
                    if (task.isFaulted() || !((SearchResult) task.getResult()).query.equals(query)) return null;
                    // The flag is true unless the task was cancelled, and SearchLayout uses it to
                    // decide whether to apply the update.
                    listener.onItemChanged((SearchResult) task.getResult(), !task.isCancelled());
                    return task.getResult();
                }
            };

    private final Continuation batchListener =
            new Continuation() {
                @Override
                public final Object then(Task task) {
                    // Each list entry is the value that taskListener returned for its task, so
                    // dropped or faulted results appear as null entries.
                    if (!task.isFaulted()) listener.onItemsReplaced((List) task.getResult());
                    return null;
                }
            };

    /**
     * Synchronized so that the query field and the task list are replaced together, before any new
     * task runs.
     */
    public final synchronized void startSearch(SearchSection[] mode, String query) {
        this.query = query;
        clearTasks();
        List<Task<Object>> searchTasks = new ArrayList<>(mode.length);

        for (SearchSection section : mode) {
            switch (section) {
                case RECENT_APPS:
                    tasks.add(new RecentAppsSearchTask(launcher, query));
                    break;
                case APPS:
                    tasks.add(new AppSearchTask(launcher, query));
                    break;
                case CONTACTS:
                    tasks.add(new ContactSearchTask(launcher, query));
                    break;
                case SUGESTIONS:
                    tasks.add(new SuggestionsSearchTask(launcher, query));
                    break;
                default:
                    throw new RuntimeException("Implement me");
            }
        }

        for (SearchTask searchTask : tasks) {
            // Each task runs on a background thread, and its continuation is posted to the UI
            // thread, where the listener touches views.
            searchTasks.add(Task.callInBackground(searchTask).continueWith(taskListener, Task.UI_THREAD_EXECUTOR, null));
        }

        Task.whenAllResult(searchTasks).continueWith(batchListener, Task.UI_THREAD_EXECUTOR, null);
    }

    private synchronized void clearTasks() {
        for (SearchTask searchTask : tasks) {
            searchTask.cancel();
        }
        tasks.clear();
    }
}
