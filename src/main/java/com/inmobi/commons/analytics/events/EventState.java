package com.inmobi.commons.analytics.events;

/**
 * defines state of a queued event.
 *
 */
public enum EventState {
    ENQUEUE_PENDING,
    ENQUEUE_REQUESTED,
    ENQUEUE_SUCCEEDED,
    REFERRER_REQUESTED,
    REFERRER_ACQUIRED,
    REPORTING_REQUESTED,
    REPORTING_COMPLETED,
    REPORTING_TIMED_OUT,
    REPORTING_FAILED;
}
