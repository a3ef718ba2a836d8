// Stand-in for the ad SDK's metric Logger (the SDK is not available): keeps the config it is given.
package com.inmobi.commons.metric;

import com.inmobi.commons.analytics.events.config.AnalyticsConfig;

public class Logger {
	private final int type;
	private final String name;
	private AnalyticsConfig metricConfig;

	public Logger(int type, String name) {
		this.type = type;
		this.name = name;
	}

	public void setMetricConfig(AnalyticsConfig config) {
		metricConfig = config;
	}
}
