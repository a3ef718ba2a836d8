// Stand-in for the ad SDK's class Log (the SDK is not available): writes to Android's log.
package com.inmobi.commons.util;

public class Log {

	public static void debug(String tag, String message) {
		android.util.Log.d(tag, message);
	}
}
