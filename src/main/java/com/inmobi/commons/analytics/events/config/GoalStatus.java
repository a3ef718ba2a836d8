/*
 * Goal outcome codes exposed as metric event types, each returning its fixed number; for example,
 * GOAL_DUMPED gives 2.
 */
package com.inmobi.commons.analytics.events.config;

import com.inmobi.commons.metric.EventType;

/**
 * defines status codes of goals.
 *
 */
public enum GoalStatus implements EventType {
    GOAL_SUCCESS(0), GOAL_FAILURE(1), GOAL_DUMPED(2);

    private int code;

    private GoalStatus(int code) {
        this.code = code;
    }

    @Override
    public int getValue() {
        return code;
    }
}
