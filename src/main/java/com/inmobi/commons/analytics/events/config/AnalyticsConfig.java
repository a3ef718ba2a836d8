/*
 * Holds an interval and a timeout, defaulting to 1000 ms and 900 s, and replaces both from a
 * settings map.
 */
package com.inmobi.commons.analytics.events.config;

import com.inmobi.commons.util.SdkUtil;

import java.util.Map;

public class AnalyticsConfig {
    private int timeoutSeconds;
    private int intervalMillis;

    {
        intervalMillis = 1000;
        timeoutSeconds = 15 * 60;
    }

    /**
     * Converts the stored seconds, so the default of 900 becomes 900000 ms.
     */
    public int getTimeoutMillis() {
        return timeoutSeconds * 1000;
    }

    public void loadFromMap(Map map) {
        intervalMillis = SdkUtil.getInt(map, "",
                0, Integer.MAX_VALUE);
        timeoutSeconds = SdkUtil.getInt(map, "",
                0, Integer.MAX_VALUE);
    }

    public int getIntervalMillis() {
        return intervalMillis;
    }
}
