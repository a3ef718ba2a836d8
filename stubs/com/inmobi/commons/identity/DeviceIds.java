// Stand-in for the ad SDK's class DeviceIds (the SDK is not available). With no ad server and no Google Play
// services behind it, it makes the ids on the device: random ids for this run and hashes of the Android id.
package com.inmobi.commons.identity;

import android.content.Context;
import android.provider.Settings;

import com.inmobi.commons.SdkState;
import com.inmobi.commons.util.CommonUtils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

public class DeviceIds {
	private static final String ID = UUID.randomUUID().toString();
	private static final String ANON_ID = UUID.randomUUID().toString();
	private static final String SESSION_ID = UUID.randomUUID().toString();

	public static String fetchId() {
		return ID;
	}

	public static boolean isOptedOut() {
		return false;
	}

	public static String getImId(String id) {
		return hash("SHA-1", id);
	}

	public static String getImId(Context context) {
		return hash("SHA-1", androidId(context));
	}

	public static String getDeviceId() {
		return androidId(CommonUtils.getContext());
	}

	public static String getAidl(String id) {
		return hash("MD5", id);
	}

	public static String getAidl(Context context) {
		return hash("MD5", androidId(context));
	}

	public static String getAnonId() {
		return ANON_ID;
	}

	public static String getSessionId() {
		return SESSION_ID;
	}

	// No advertising id without Google Play services.
	public static AdIdInfo getAdIdInfo() {
		return null;
	}

	// The app's id, sent along with the encrypted ids.
	public static String getAid() {
		return SdkState.getAppId();
	}

	public static boolean isConsentEnabled() {
		return true;
	}

	private static String androidId(Context context) {
		return context == null ? null
				: Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	private static String hash(String algorithm, String value) {
		if (value == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance(algorithm).digest(value.getBytes(StandardCharsets.UTF_8));
			return String.format("%0" + (digest.length * 2) + "x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
