package com.taltenix.sdk;

/**
 * Holds the SDK-wide settings: the app signature sent with configuration and registration
 * requests, the app's own user id and the debug flag.
 */
public class TaltenixFactory {

	public static String userAppSignature = "YOUR_APP_SIGNATURE";

	/**
	 * The app's own id for its user. Empty while the app sets none, and callers then fall back to
	 * the account email.
	 */
	private static String cachedAppId = "";

	private static boolean debugMode = false;

	public static String getUserAppSignature() {
		return userAppSignature;
	}

	public static String getCachedAppId() {
		return cachedAppId;
	}

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}
}
