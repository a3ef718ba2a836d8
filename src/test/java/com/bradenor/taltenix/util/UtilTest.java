/*
 * Checks the SDK's utility helpers under Robolectric: Blowfish round trips, the SHA-512 based ids,
 * the account email lookup through the shadowed AccountManager, and date keys and relative dates.
 * Any process-wide state a test changes, such as the device info cache, the cached account email
 * or the default time zone, is reset by that test.
 */
package com.bradenor.taltenix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.taltenix.sdk.registration.AppInfo;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	// What is encrypted with a key comes back with it, and only with it.
	@Test
	public void blowfishRoundTrip() {
		String json = "{\"feedbackID\":\"3\",\"feedback\":\"Crashes on start\"}";
		String sent = new BlowfishEncryption().encryptToBase64(json, "YOUR_SECRET_KEY");
		// The Base64 text must hold neither '+' nor '/', so it can travel in a form post as it is.
		assertFalse(sent.contains("+") || sent.contains("/"));
		assertEquals(json, new BlowfishEncryption().decryptFromBase64(sent, "YOUR_SECRET_KEY"));
		// A wrong key must not give the JSON back; a null result also passes.
		assertNotEquals(json, new BlowfishEncryption().decryptFromBase64(sent, "ANOTHER_KEY"));
	}

	@Test
	public void idsAreStableHashes() throws Exception {
		assertEquals("ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a"
				+ "2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f",
				new Sha512Hasher().hashSha512("abc"));

		Context context = RuntimeEnvironment.getApplication();
		DroidDeviceUtil.deviceInfoCache = null;
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals("a1b2c3", DroidDeviceUtil.getDeviceId(context));
		// The unique id hashes the Android id, ':.' and Build.SERIAL joined, e.g. 'a1b2c3:.'
		// followed by the serial.
		assertEquals(new Sha512Hasher().hashSha512("a1b2c3:." + Build.SERIAL), DroidDeviceUtil.getDeviceUniqueId(context));
		// The app id the SDK looks rows up by is the one the app is registered with.
		assertEquals(new AppInfo(context).getAppUniqueId(), DroidDeviceUtil.getAppUniqueId(context));
	}

	// The account email is the first account name that is an email address.
	@Test
	public void accountEmailSkipsNamesThatAreNoEmail() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The private static accountEmail is reset by reflection before and after, so the lookup
		// sees only the accounts added here and leaves no result for other tests.
		Field cached = TaltenixUtil.class.getDeclaredField("accountEmail");
		cached.setAccessible(true);
		cached.set(null, "");
		shadowOf(AccountManager.get(context)).addAccount(new Account("Phone owner", "com.google"));
		shadowOf(AccountManager.get(context)).addAccount(new Account("owner@example.com", "com.google"));
		try {
			assertEquals("owner@example.com", TaltenixUtil.getAccountEmail(context));
		} finally {
			cached.set(null, "");
		}
	}

	@Test
	public void dateKeysAndRelativeDates() {
		Calendar day = Calendar.getInstance();
		day.set(2024, Calendar.JANUARY, 5);
		// Keys are yyyyMMdd with zero padding: Calendar.JANUARY is month 0 yet gives 01.
		assertEquals("20240105", TaltenixUtil.formatDateKey(day));
		day.set(2024, Calendar.DECEMBER, 25);
		assertEquals("20241225", TaltenixUtil.formatDateKey(day));

		// A zone where it is noon now, so an hour ago is still today.
		TimeZone saved = TimeZone.getDefault();
		// The offset puts local time at noon: at 20:xx UTC the zone is GMT-8 and local time 12:xx,
		// so an hour ago falls on the same day.
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - utcHour)));
		try {
			Calendar hourAgo = Calendar.getInstance();
			hourAgo.add(Calendar.HOUR_OF_DAY, -1);
			assertEquals("Today, " + new SimpleDateFormat("hh:mm a").format(hourAgo.getTime()),
					TaltenixUtil.formatRelativeDate(hourAgo));

			Calendar longAgo = Calendar.getInstance();
			// A date in 2001, six months from the current month, is never today or yesterday, so
			// the full format is expected; in March this gives 4 September 2001, 09:30.
			longAgo.set(2001, (longAgo.get(Calendar.MONTH) + 6) % 12, 4, 9, 30);
			assertEquals(new SimpleDateFormat("yyyy, MM, dd, hh:mm a").format(longAgo.getTime()),
					TaltenixUtil.formatRelativeDate(longAgo));
		} finally {
			TimeZone.setDefault(saved);
		}
	}
}
