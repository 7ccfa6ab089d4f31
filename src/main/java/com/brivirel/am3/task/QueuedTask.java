/*
 * Takes a ticket from the shared background queue at construction, so tasks run one at a time in
 * construction order.
 */
package com.brivirel.am3.task;

import com.brivirel.am3.util.BackgroundQueues;

public abstract class QueuedTask<T> extends GuardedTask<T> {
    public QueuedTask() {
        super(BackgroundQueues.backgroundQueue.enqueue());
    }
}
