/*
 * Tests TaltenixDatabase on the application context: how updateSessionState numbers a new session,
 * and how saveSessionSummary folds one day's sessions and screens into a DAILY_SESSION_SUMMARY row
 * that getPendingSummaries then returns. setUp opens a writable database. The helpers write rows
 * straight into APP_SESSION, SCREEN_ACTIVITIES and APT_SESSION_SCREENS, so the expected numbers
 * can be worked out by hand.
 */
package com.taltenix.sdk.model;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.bradenor.taltenix.util.TaltenixUtil;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaltenixDatabaseTest {

	private TaltenixDatabase database;
	private SQLiteDatabase db;

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		database = new TaltenixDatabase(context);
		db = database.getWritableDatabase();
	}

	/**
	 * Empties APP_SESSION, stores one stopped session with the given id unless it is 0, starts a
	 * session and returns the highest id.
	 */
	private long latestSessionAfter(long lastSessionId) {
		db.delete("APP_SESSION", null, null);
		if (lastSessionId > 0) {
			ContentValues row = new ContentValues();
			row.put("SESSION_ID", lastSessionId);
			row.put("SESSION_STATUS", "stop");
			db.insert("APP_SESSION", null, row);
		}
		database.updateSessionState("start");
		return DatabaseUtils.longForQuery(db, "SELECT MAX(SESSION_ID) FROM APP_SESSION", null);
	}

	// The id is the day's key and a three-digit sequence that restarts each day.
	@Test
	public void sessionIdsCountWithinTheDayAndRestartOnANewOne() {
		Calendar calendar = Calendar.getInstance();
		long today = Long.parseLong(TaltenixUtil.formatDateKey(calendar)) * 1000;
		calendar.add(Calendar.DATE, -1);
		long yesterday = Long.parseLong(TaltenixUtil.formatDateKey(calendar)) * 1000;

		// Traced: no session gives today+1, and today+7 gives today+8. today+9 and today+99 carry
		// into the tens and hundreds digits, and any session of yesterday restarts at today+1.
		assertEquals(today + 1, latestSessionAfter(0));
		assertEquals(today + 8, latestSessionAfter(today + 7));
		assertEquals(today + 10, latestSessionAfter(today + 9));
		assertEquals(today + 100, latestSessionAfter(today + 99));
		assertEquals(today + 1, latestSessionAfter(yesterday + 5));
		// The static currentSessionId follows the session started last.
		assertEquals(today + 1, TaltenixDatabase.currentSessionId);
	}

	private void session(long id, long time) {
		ContentValues row = new ContentValues();
		row.put("SESSION_ID", id);
		row.put("SESSION_STATUS", "stop");
		row.put("TOTAL_SESSION_TIME", time);
		db.insert("APP_SESSION", null, row);
	}

	/**
	 * Each screen writes a SCREEN_ACTIVITIES row with time and visits, and an APT_SESSION_SCREENS
	 * row with the positive XPs, no negative XP and one neutral XP.
	 */
	private void screen(long sessionId, int screenId, String name, long time, int visits, int positiveXps) {
		ContentValues row = new ContentValues();
		row.put("SESSION_ID", sessionId);
		row.put("SCREEN_NAME", name);
		row.put("TOTAL_TIME_SPENT", time);
		row.put("VISIT_COUNT", visits);
		db.insert("SCREEN_ACTIVITIES", null, row);
		row = new ContentValues();
		row.put("APT_SESSION_ID", sessionId);
		row.put("APT_SCREEN_ID", screenId);
		row.put("POS_XP_COUNT", positiveXps);
		row.put("NEG_XP_COUNT", 0);
		row.put("NEUTRAL_XP_COUNT", 1);
		db.insert("APT_SESSION_SCREENS", null, row);
	}

	// One summary row per day: min, max and average over that day's sessions and screens only.
	@Test
	public void summaryTakesMinMaxAndAverageOfTheDay() throws Exception {
		// On 5 January: sessions of 30000 and 60000 ms, and screens of 10000, 20000 and 40000 ms
		// with 2, 1 and 3 visits and 1, 2 and 0 positive XPs.
		session(20240105001L, 30000);
		screen(20240105001L, 1, "Play", 10000, 2, 1);
		session(20240105002L, 60000);
		screen(20240105002L, 1, "Play", 20000, 1, 2);
		screen(20240105002L, 2, "Settings", 40000, 3, 0);
		// Another day's session stays out of the summary.
		session(20240106001L, 99000);
		screen(20240106001L, 2, "Settings", 99000, 9, 9);

		database.saveSessionSummary("20240105");

		Cursor c = db.rawQuery("SELECT * FROM DAILY_SESSION_SUMMARY", null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("20240105", c.getString(0));
		// Two sessions: min 30000, max 60000, average (30000+60000)/2 = 45000 and total 90000.
		assertEquals(2, c.getInt(2));
		assertEquals(30000, c.getLong(3));
		assertEquals(60000, c.getLong(4));
		assertEquals(45000, c.getLong(5));
		assertEquals(90000, c.getLong(6));
		// Visit counts 2, 1 and 3 give 1, 2 and 3 in these three columns, and their sum 6 in the
		// next.
		assertEquals(1, c.getInt(7));
		assertEquals(2, c.getInt(8));
		assertEquals(3, c.getInt(9));
		assertEquals(6, c.getInt(10));
		assertEquals(10000, c.getLong(11));
		assertEquals(40000, c.getLong(12));
		assertEquals(15000, c.getLong(13));
		// Positive XPs 1+2+0 = 3, and one neutral XP per screen row makes 3 in all.
		assertEquals(3, c.getInt(14));
		assertEquals(3, c.getInt(16));
		assertEquals("1, 1:2", c.getString(19));
		assertEquals(0, c.getInt(21));
		c.close();

		// A single pending day is uploaded too, min and max each under its own key.
		JSONObject day = database.getPendingSummaries().getJSONObject("1");
		assertEquals(20240105, day.getInt("sessionID"));
		assertEquals(30000, day.getLong("minTimeSpent"));
		assertEquals(60000, day.getLong("maxTimeSpent"));

		// The next day's summary on the same helper counts that day's XPs.
		database.saveSessionSummary("20240106");
		// Only the 6 January screen row counts, with its 9 positive XPs.
		assertEquals(9, DatabaseUtils.longForQuery(database.getReadableDatabase(),
				"SELECT TOTAL_POSITIVE_COUNT FROM DAILY_SESSION_SUMMARY WHERE SESSION_ID = '20240106'", null));
	}
}
