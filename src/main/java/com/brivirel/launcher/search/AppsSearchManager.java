/*
 * A final subclass of SearchManager that passes the launcher and listener straight to its
 * constructor.
 */
package com.brivirel.launcher.search;

import com.brivirel.launcher.Launcher;

/**
 * Adds no behaviour of its own; all of the work is in SearchManager.
 */
public final class AppsSearchManager extends SearchManager {

    public AppsSearchManager(Launcher launcher, SearchManager.SearchListener listener) {
        super(launcher, listener);
    }
}
