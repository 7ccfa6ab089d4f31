package com.brivirel.am3.promo;

import com.brivirel.am3.util.AdIdInfo;

/**
 * Notification info.
 */
public final class Notification2 {

    public String id;
    public String title;

    public int sequence;
    public int priority;
    public int repeat;
    public int interval;
    public int retries;
    public int flags;
    public long deadline;

    public Notification2() {}

    public Notification2(final String id, final String title) {
        this.id = id;
        this.title = title;
    }

    /**
     * Copies every field one by one, so a new field must also be added here.
     */
    public Notification2(final Notification2 src) {
        this.id = src.id;
        this.title = src.title;
        this.priority = src.priority;
        this.repeat = src.repeat;
        this.interval = src.interval;
        this.retries = src.retries;
        this.flags = src.flags;
        this.deadline = src.deadline;
        this.sequence = src.sequence;
    }

    /**
     * The argument is written to sequence, not to priority; repeat and retries are reset to 0.
     */
    public final void setPriority(final int priority) {
        this.sequence = priority;
        this.repeat = 0;
        this.retries = 0;
    }

    public static Notification2 create(final String notifyId, final String sessionOid, final AdIdInfo adIdInfo) {

        final Notification2 n = new Notification2(notifyId, sessionOid);
        n.priority = 1;
        n.repeat = 1;
        // adIdInfo must be non-null; sequence starts from its version code.
        n.sequence = adIdInfo.getVersionCode();
        return n;
    }
}
