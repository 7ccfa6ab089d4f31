/*
 * A holder for the ViewMode enum, which names the list and grid layouts.
 */
package com.brivirel.launcher;

public final class WorkspaceDrawer {

    public enum ViewMode { LIST_VIEW, GRID_VIEW }
}
