/*
 * Tests the IdentifierManager singleton, which collects device ids as a map, as JSON text and
 * encrypted, filtered by override and app flags. Because the instance is shared, setUp clears its
 * override flags and tearDown clears SdkUtil.context. startedSdk stores an Android id and sets
 * that context, so context-based ids are collected.
 */
package com.inmobi.commons.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.inmobi.commons.util.CommonUtils;
import com.inmobi.commons.util.SdkUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IdentifierManagerTest {
	private final IdentifierManager manager = IdentifierManager.getInstance();

	@Before
	public void setUp() {
		manager.setOverrideFlags(null);
	}

	@After
	public void tearDown() {
		SdkUtil.context = null;
	}

	private Context startedSdk() {
		Context context = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		SdkUtil.context = context;
		return context;
	}

	// As the app runs (no SDK start-up, default flags) the ids come plain, as JSON and encrypted.
	@Test
	public void collectsPlainJsonAndEncryptedIds() throws Exception {
		// With no context, only the session id is collected.
		Map plain = manager.getPlainIds(null);
		assertEquals(Collections.singletonMap("", DeviceIds.getSessionId()), plain);
		assertEquals(new JSONObject(plain).toString(), manager.getIdsJson(null));

		Map encrypted = manager.getEncryptedIds(null);
		String key = (String) encrypted.get("u-id-key");
		// The test re-encrypts each id with the key the map returns, so the same id and key must
		// give the same output.
		Map expected = Collections.singletonMap("", CommonUtils.encrypt(DeviceIds.getSessionId(), key));
		assertEquals(CommonUtils.encode(new JSONObject(expected).toString()), encrypted.get("u-id-map"));
	}

	// With a context the context's ids are collected; an override false drops one, an override null keeps it.
	@Test
	public void overrideFlagDropsAnId() {
		Context context = startedSdk();
		Map ids = manager.getPlainIds(null);
		assertEquals(DeviceIds.getImId(context), ids.get("IMID"));
		assertEquals(DeviceIds.getAidl(context), ids.get("AIDL"));

		Map override = new HashMap();
		// false removes IMID; a null value counts as no override, so AIDL stays.
		override.put("IMID", false);
		override.put("AIDL", null);
		manager.setOverrideFlags(override);
		ids = manager.getPlainIds(null);
		assertFalse(ids.containsKey("IMID"));
		assertEquals(DeviceIds.getAidl(context), ids.get("AIDL"));
	}

	// An app flag counts for the keys the override names only.
	@Test
	public void appFlagCountsForOverrideKeysOnly() {
		startedSdk();
		manager.setOverrideFlags(new HashMap(Collections.singletonMap("AIDL", true)));
		Map app = new HashMap();
		app.put("AIDL", false);
		app.put("IMID", false);
		// The override names only AIDL, so the app's false drops AIDL while its false for IMID is
		// ignored.
		Map ids = manager.getPlainIds(app);
		assertFalse(ids.containsKey("AIDL"));
		assertTrue(ids.containsKey("IMID"));
	}
}
