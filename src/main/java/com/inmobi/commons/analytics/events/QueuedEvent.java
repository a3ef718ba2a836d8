/*
 * Serializable record of one queued event; the shorter constructors chain to the full one, and the
 * state defaults to ENQUEUE_PENDING.
 */
package com.inmobi.commons.analytics.events;

import java.io.Serializable;

public class QueuedEvent implements Serializable {
    public String name;
    public EventState state;

    public int attempts;
    public long timestamp;
    public int priority;
    public boolean uploaded;


    public QueuedEvent() {
        this("", 0, 0l, 0, false);
    }

    public QueuedEvent(String name, int priority, long timestamp, int attempts, boolean uploaded) {
        this(name, EventState.ENQUEUE_PENDING, priority, timestamp, attempts, uploaded);

    }

    public QueuedEvent(String name, EventState state, int priority, long timestamp, int attempts, boolean uploaded) {
        this.name = name;
        this.state = state;
        // Negative counts are clamped to zero, so a priority of -3 is stored as 0; name and state
        // are stored as given, even when null.
        this.attempts = attempts >= 0 ? attempts : 0;
        this.timestamp = timestamp >= 0 ? timestamp : 0;
        this.priority = priority >= 0 ? priority : 0;
        this.uploaded = uploaded;
    }


}
