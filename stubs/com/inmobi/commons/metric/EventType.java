// Stand-in for the ad SDK's interface EventType (the SDK is not available).
package com.inmobi.commons.metric;

public interface EventType {

	int getValue();
}
