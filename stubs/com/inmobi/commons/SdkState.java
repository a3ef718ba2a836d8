// Stand-in for the ad SDK's class SdkState (the SDK is not available): the app id given at the SDK's start-up.
package com.inmobi.commons;

public class SdkState {

	// Set by the SDK's start-up, which nothing in this app calls; tests may set it.
	public static String appId;

	public static String getAppId() {
		return appId;
	}
}
