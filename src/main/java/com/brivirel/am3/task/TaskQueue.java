/*
 * Lets holders of tickets proceed strictly one at a time, in the order enqueue handed the tickets
 * out: awaitTurn blocks until its ticket is at the head of pending, and release removes it and
 * wakes the next. A ticket that is never released blocks every ticket behind it.
 */
package com.brivirel.am3.task;

import java.util.LinkedList;
import java.util.Queue;

public final class TaskQueue {
    final Queue<Ticket> pending = new LinkedList<>();

    public final Ticket enqueue() {
        synchronized (pending) {
            Ticket ticket = new Ticket();
            pending.add(ticket);
            return ticket;
        }
    }

    public final Ticket acquire() {
        Ticket ticket = enqueue();
        ticket.awaitTurn();
        return ticket;
    }

    public final class Ticket {
        public final void awaitTurn() {
            synchronized (this) {
                Ticket first;
                synchronized (pending) {
                    first = pending.peek();
                }

                // The ticket's own lock is held from the first peek until wait releases it, so a
                // notify from release cannot slip in between the check and the wait; the loop
                // rechecks after any wakeup.
                while (first != this) {
                    try {
                        // Block until the preceding ticket is released and notifies this one
                        wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    synchronized (pending) {
                        first = pending.peek();
                    }
                }
            }
        }

        public final void release() {
            Ticket next = null;
            synchronized (pending) {
                // Releasing a ticket that is not at the head changes nothing and wakes no one.
                if (pending.peek() == this) {
                    pending.poll();

                    next = pending.peek();
                }
            }
            // Notified outside the queue lock: awaitTurn takes the ticket's lock before the queue's.
            if (next != null)
                synchronized (next) {
                    next.notify();
                }
        }
    }
}
