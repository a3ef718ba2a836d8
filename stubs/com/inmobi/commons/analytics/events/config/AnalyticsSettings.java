// Stand-in for the ad SDK's class AnalyticsSettings (the SDK is not available): holds the AnalyticsConfig
// and the id flags (the Boolean entries) of the config map it was loaded from.
package com.inmobi.commons.analytics.events.config;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsSettings {
	private final AnalyticsConfig settings = new AnalyticsConfig();
	private final Map settingsMap = new HashMap();

	public AnalyticsConfig getSettings() {
		return settings;
	}

	public Map getSettingsMap() {
		return settingsMap;
	}

	@SuppressWarnings("unchecked")
	public void loadFromMap(Map map) {
		settings.loadFromMap(map);
		for (Object key : map.keySet()) {
			if (map.get(key) instanceof Boolean) {
				settingsMap.put(key, map.get(key));
			}
		}
	}
}
