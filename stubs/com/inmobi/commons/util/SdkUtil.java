// Stand-in for the ad SDK's class SdkUtil (the SDK is not available): the SDK's context and map helpers.
package com.inmobi.commons.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SdkUtil {

	// Set by the SDK's start-up, which nothing in this app calls; tests may set it.
	public static Context context;

	public static Context getContext() {
		return context;
	}

	// The entries of both maps, those of the first winning; with deep, maps found under the same key are merged too.
	@SuppressWarnings("unchecked")
	public static Map mergeMaps(Map first, Map second, boolean deep) {
		Map merged = new HashMap();
		if (second != null) {
			merged.putAll(second);
		}
		if (first != null) {
			for (Object key : first.keySet()) {
				Object value = first.get(key);
				Object other = merged.get(key);
				if (deep && value instanceof Map && other instanceof Map) {
					value = mergeMaps((Map) value, (Map) other, true);
				}
				merged.put(key, value);
			}
		}
		return merged;
	}

	// Reads a number (or a numeric string) and clamps it into [min, max]; a missing or non-numeric value throws.
	public static int getInt(Map map, String key, int min, long max) {
		Object value = map.get(key);
		long number = value instanceof Number
				? ((Number) value).longValue()
				: Long.parseLong(String.valueOf(value));
		return (int) Math.max(min, Math.min(max, number));
	}
}
