/*
 * Runs TaltenixInstance against a Robolectric activity and checks what it wrote to
 * TaltenixDatabase: the session, its screens, the XP and significant event counts, and the device
 * and app rows waiting for registration. AsyncTask work is held on a paused executor, so no
 * registration or configuration request runs. Each test reads results with the number and text
 * helpers. Session ids are the day's date key times 1000 plus a sequence number, e.g. 20240105001
 * for the day's first session.
 */
package com.taltenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.bradenor.taltenix.service.UploadService;
import com.bradenor.taltenix.util.TaltenixUtil;
import com.taltenix.sdk.model.TaltenixDatabase;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class TaltenixInstanceTest {

	private Activity activity;

	@Before
	public void setUp() {
		// Registration and configuration requests stay queued: no request leaves the test.
		ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private long number(String sql) {
		// Each call opens a new helper on the activity and reads the first column of the first
		// row; longForQuery and stringForQuery throw when the query returns no row.
		SQLiteDatabase db = new TaltenixDatabase(activity).getReadableDatabase();
		return DatabaseUtils.longForQuery(db, sql, null);
	}

	private String text(String sql) {
		SQLiteDatabase db = new TaltenixDatabase(activity).getReadableDatabase();
		return DatabaseUtils.stringForQuery(db, sql, null);
	}

	// The activity's lifecycle lands in the session and screen tables.
	@Test
	public void lifecycleIsTrackedAsSessionAndScreen() {
		TaltenixInstance instance = new TaltenixInstance(activity);
		instance.onResume();
		instance.onPause();
		instance.onResume();
		instance.onStop();

		long today = Long.parseLong(TaltenixUtil.formatDateKey(Calendar.getInstance()));
		assertEquals(today * 1000 + 1, number("SELECT SESSION_ID FROM APP_SESSION"));
		assertEquals("stop", text("SELECT SESSION_STATUS FROM APP_SESSION"));
		// Paused once, right after the resume: the session time is that short stretch only.
		long sessionTime = number("SELECT TOTAL_SESSION_TIME FROM APP_SESSION");
		assertEquals(true, sessionTime >= 0 && sessionTime < 10000);

		// The screen is named after the activity's class, here plain Activity, and gets id 1.
		assertEquals(1, number("SELECT APT_SCREEN_ID FROM APT_SCREENS WHERE APT_SCREEN_NAME = 'Activity'"));
		assertEquals("stop", text("SELECT SCREEN_STATUS FROM SCREEN_ACTIVITIES WHERE SCREEN_NAME = 'Activity'"));
		assertEquals(1, number("SELECT VISIT_COUNT FROM SCREEN_ACTIVITIES"));
		// The session's first screen has -1 as its previous screen.
		assertEquals(-1, number("SELECT APT_PREV_SCREEN_ID FROM APT_SESSION_SCREENS WHERE APT_SCREEN_ID = 1"));
		// The stop gave the screen visit an end time above 0.
		assertEquals(1, number("SELECT COUNT(*) FROM APT_SESSION_SCREENS WHERE END_TIME > 0"));

		// Device and app are stored for registration, and the upload service is started.
		assertEquals(1, number("SELECT COUNT(*) FROM DEVICE_INFO WHERE DEVICE_REGISTERED = 0"));
		assertEquals(1, number("SELECT COUNT(*) FROM APP_INFO WHERE APP_REGISTERED = 0"));
		// The upload service is the first service the activity started.
		assertEquals(UploadService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
	}

	// Significant events are counted, and XPs by kind on the current session's screen row.
	@Test
	public void eventsAndXpsAreCounted() {
		TaltenixInstance first = new TaltenixInstance(activity);
		TaltenixInstance.logEvent(activity, "VIDEO_COMPLETED_EVENT", "positiveXp");
		TaltenixInstance.logEvent(activity, "VIDEO_COMPLETED_EVENT", "positiveXp");
		first.recordEvent("VIDEO_COMPLETED_EVENT");
		first.recordEvent("VIDEO_COMPLETED_EVENT");

		// A second session: its XPs go to its own row, not the first session's.
		new TaltenixInstance(activity);
		TaltenixInstance.logEvent(activity, "LEVEL_FAILED", "negativeXp");
		// The kind 'tapped' is counted as neutral.
		TaltenixInstance.logEvent(activity, "MENU_OPENED", "tapped");

		long today = Long.parseLong(TaltenixUtil.formatDateKey(Calendar.getInstance()));
		String row1 = "FROM APT_SESSION_SCREENS WHERE APT_SESSION_ID = " + (today * 1000 + 1);
		String row2 = "FROM APT_SESSION_SCREENS WHERE APT_SESSION_ID = " + (today * 1000 + 2);
		assertEquals(2, number("SELECT POS_XP_COUNT " + row1));
		assertEquals(0, number("SELECT NEG_XP_COUNT + NEUTRAL_XP_COUNT " + row1));
		assertEquals(0, number("SELECT POS_XP_COUNT " + row2));
		assertEquals(1, number("SELECT NEG_XP_COUNT " + row2));
		assertEquals(1, number("SELECT NEUTRAL_XP_COUNT " + row2));

		// VIDEO_COMPLETED_EVENT was passed twice to logEvent and twice to recordEvent, and the
		// count is 2.
		assertEquals(2, number("SELECT SIGNIFICANT_EVENT_COUNT FROM SIGNIFICANT_EVENTS"
				+ " WHERE SIGNIFICANT_EVENT = 'VIDEO_COMPLETED_EVENT'"));
	}
}
