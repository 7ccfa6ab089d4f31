/*
 * Callable that waits until its ticket heads its TaskQueue before compute runs, and releases the
 * ticket in finally so a throwing compute still lets the next task go.
 */
package com.brivirel.am3.task;

import java.util.concurrent.Callable;

public abstract class GuardedTask<T> implements Callable<T> {
    private TaskQueue.Ticket ticket;

    public GuardedTask(TaskQueue.Ticket ticket) {
        this.ticket = ticket;
    }

    public abstract T compute();

    @Override
    public T call() {
        ticket.awaitTurn();
        try {
            return compute();
        } finally {
            ticket.release();
        }
    }
}
