package com.bradenor.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Decides when an interstitial may be shown again, from the time stored under
 * LastInterstitialShownTime in the default preferences.
 */
public class AdUtil {

	public static final long INTERSTITIAL_INTERVAL_MILLIS = 3 * 60 * 1000;

	@SuppressWarnings("deprecation")
	public static boolean canShowInterstitial(Context context) {
		long lastShown = PreferenceManager.getDefaultSharedPreferences(context).getLong("LastInterstitialShownTime", 0);
		return System.currentTimeMillis() - lastShown >= INTERSTITIAL_INTERVAL_MILLIS;
	}

}
