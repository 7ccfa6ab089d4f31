/*
 * The single process-wide TaskQueue from which every QueuedTask takes its ticket.
 */
package com.brivirel.am3.util;

import com.brivirel.am3.task.TaskQueue;

public final class BackgroundQueues {
    public static final TaskQueue backgroundQueue = new TaskQueue();
}
