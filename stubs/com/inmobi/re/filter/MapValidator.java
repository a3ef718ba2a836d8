// Stand-in for the ad SDK's class MapValidator (the SDK is not available): a map is valid when it holds entries.
package com.inmobi.re.filter;

import java.util.Map;

public class MapValidator {

	public static boolean isValid(Map map) {
		return map != null && !map.isEmpty();
	}
}
