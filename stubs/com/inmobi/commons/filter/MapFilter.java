// Stand-in for the ad SDK's interface MapFilter (the SDK is not available).
package com.inmobi.commons.filter;

import java.util.Map;

public interface MapFilter {

	boolean accept(Map params);
}
