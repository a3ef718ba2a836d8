package com.inmobi.commons.analytics.events.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.inmobi.commons.SdkState;
import com.inmobi.commons.util.SdkUtil;

import java.util.Collections;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsConfigManagerTest {

	@After
	public void tearDown() {
		SdkUtil.context = null;
		SdkState.appId = null;
	}

	// A config map that validates is applied, and getConfig hands out its settings.
	@Test
	public void validConfigIsApplied() {
		assertTrue(new ConfigParser().validate(
				new HashMap(Collections.singletonMap("AND", Collections.singletonMap("", 40)))));
		AnalyticsConfig settings = AnalyticsConfigManager.getConfig().getSettings();
		assertEquals(40, settings.getIntervalMillis());
		assertEquals(40000, settings.getTimeoutMillis());
	}

	// A config map without the settings' values is rejected and the settings stay.
	@Test
	public void configWithoutValuesIsRejected() {
		AnalyticsSettings before = AnalyticsConfigManager.getConfig();
		assertFalse(new ConfigParser().validate(new HashMap()));
		assertSame(before, AnalyticsConfigManager.getConfig());
	}

	// Once the SDK has a context and an app id, getConfig goes through the cache; its empty config changes nothing.
	@Test
	public void startedSdkReadsConfigThroughTheCache() {
		AnalyticsSettings before = AnalyticsConfigManager.getConfig();
		SdkUtil.context = RuntimeEnvironment.getApplication();
		SdkState.appId = "app-1";
		assertSame(before, AnalyticsConfigManager.getConfig());
	}
}
