// Stand-in for the ad SDK's class CacheController (the SDK is not available). No config server stands
// behind it, so nothing is fetched or validated: every product's cached config is empty.
package com.inmobi.commons.cache;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class CacheController {

	public static CachedConfig getConfig(String product, Context context, Map requestParams,
			ConfigValidator validator) {
		return new CachedConfig(new HashMap());
	}

	public static class CachedConfig {
		private final Map data;

		CachedConfig(Map data) {
			this.data = data;
		}

		public Map getData() {
			return data;
		}
	}
}
