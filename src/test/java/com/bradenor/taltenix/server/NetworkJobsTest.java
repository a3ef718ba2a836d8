/*
 * Runs the SDK's network jobs end to end against an AnalyticsServer started for each test. The
 * jobs are feedback from the popup, device and app registration, the weekly configuration fetch,
 * and daily session summaries sent by UploadService. AsyncTask work is held on a paused executor
 * and run by settle(), which alternates background tasks with main-looper callbacks until none
 * remain. Tests then check the payloads and request counts the server received and the rows
 * written in the SDK database, including that refused requests leave those rows unchanged.
 */
package com.bradenor.taltenix.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.bradenor.taltenix.fetch.AppConfigLoader;
import com.bradenor.taltenix.popup.TaltenixPopupController;
import com.bradenor.taltenix.service.UploadService;
import com.bradenor.taltenix.util.DroidDeviceUtil;
import com.bradenor.taltenix.util.TaltenixUtil;
import com.taltenix.sdk.TaltenixFactory;
import com.taltenix.sdk.TaltenixIds;
import com.taltenix.sdk.model.TaltenixDatabase;
import com.taltenix.sdk.registration.TaltenixDeviceProcessor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The SDK's network jobs (feedback, configuration, registration, daily summaries and upload)
 * through the first commit's code against the analytics server stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {
	private AnalyticsServer server;
	private PausedExecutorService background;
	/**
	 * Application context shared by every SDK object built in these tests.
	 */
	private Application context;

	@Before
	public void startServer() throws Exception {
		context = RuntimeEnvironment.getApplication();
		server = AnalyticsServer.start();
		// pointSdk is called before any job object is created.
		server.pointSdk();
		// AsyncTask work waits here until settle() runs it.
		background = new PausedExecutorService();
		// Routing AsyncTask to the paused executor lets each test decide when the network work
		// runs.
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	@After
	public void stopServer() {
		server.stop();
		// The executor is shut down after the server stops.
		background.shutdown();
	}

	/** Runs the queued background posts and what they hand back to the main thread. */
	private void settle() {
		// Loops because main-thread callbacks may queue more background tasks, which a single pass
		// would leave pending.
		do {
			background.runAll();
			shadowOf(Looper.getMainLooper()).idle();
		} while (background.hasQueuedTasks());
	}

	private long longFor(String sql, String... args) {
		// Opens and closes a helper for each query, so no connection stays open between checks.
		TaltenixDatabase db = new TaltenixDatabase(context);
		try {
			return DatabaseUtils.longForQuery(db.getReadableDatabase(), sql, args);
		} finally {
			db.close();
		}
	}

	private int asked(String request) {
		// Returns how many times the server logged the given request name.
		return Collections.frequency(server.requests(), request);
	}

	private PopupWindow feedbackPopup(String text) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TaltenixPopupController popups = new TaltenixPopupController();
		popups.attach(activity);
		popups.showFeedbackPopup();
		// The popup is taken from the application shadow's latest popup window, not from the
		// controller's fields.
		PopupWindow popup = shadowOf(context).getLatestPopupWindow();
		View card = popup.getContentView();
		((EditText) card.findViewById(TaltenixIds.taltenix_feedback_content_et)).setText(text);
		// settle() after the click runs the send and its callback. The popup is returned so a
		// caller can check whether it is still showing.
		card.findViewById(TaltenixIds.taltenix_feedback_popup_yes_button).performClick();
		settle();
		return popup;
	}

	@Test
	public void feedbackFromThePopupReachesTheServerAndItsDeliveryTimeIsStored() throws Exception {
		long before = System.currentTimeMillis();
		feedbackPopup("Make the voice deeper");

		List<JSONObject> received = server.feedbacks();
		assertEquals(1, received.size());
		JSONObject feedback = received.get(0);
		assertEquals("Make the voice deeper", feedback.getString("feedback"));
		assertEquals(DroidDeviceUtil.getDeviceUniqueId(context), feedback.getString("deviceUniqueID"));
		// The feedbackID the server received finds the local row. That row must be marked
		// delivered, with a time no earlier than the test's start.
		String id = feedback.getString("feedbackID");
		assertEquals(1, longFor("SELECT FEEDBACK_DELIVERED_STATUS FROM USER_FEEDBACKS WHERE FEEDBACK_ID = ?", id));
		assertTrue(longFor("SELECT FEEDBACK_DELIVERED_TIME FROM USER_FEEDBACKS WHERE FEEDBACK_ID = ?", id) >= before);
	}

	@Test
	public void emptyFeedbackIsRefused() {
		PopupWindow popup = feedbackPopup("");

		// Empty text keeps the popup open, stores nothing and sends no addFeedback.
		assertTrue(popup.isShowing());
		assertEquals(0, longFor("SELECT COUNT(*) FROM USER_FEEDBACKS"));
		assertEquals(0, asked("addFeedback"));
	}

	@Test
	public void registrationSetsDeviceAndAppRegistered() {
		TaltenixDeviceProcessor processor = new TaltenixDeviceProcessor(context);
		processor.registerDevice();
		processor.registerApp();
		settle();

		String deviceId = DroidDeviceUtil.getDeviceUniqueId(context);
		String appId = DroidDeviceUtil.getAppUniqueId(context);
		// Both ids reach the server, and both local flags become 1.
		assertTrue(server.devices().containsKey(deviceId));
		assertTrue(server.apps().containsKey(appId));
		assertEquals(1, longFor("SELECT DEVICE_REGISTERED FROM DEVICE_INFO WHERE DEVICE_UNIQUE_ID = ?", deviceId));
		assertEquals(1, longFor("SELECT APP_REGISTERED FROM APP_INFO WHERE APP_UNIQUE_ID = ?", appId));

		// A registered device or app is not sent again.
		processor.registerDevice();
		processor.registerApp();
		settle();
		// One request of each kind in total shows that the second calls sent nothing.
		assertEquals(1, asked("register-device"));
		assertEquals(1, asked("register-app"));
	}

	@Test
	public void configurationIsFetchedAndStoredAtMostOnceAWeek() {
		// The constructor starts the fetch, and settle() runs it.
		AppConfigLoader loader = new AppConfigLoader(context);
		settle();
		// The fetch is done, so waiting for it returns at once.
		long waitStart = System.currentTimeMillis();
		loader.waitForFetch();
		// Returning in under 500 ms shows that waitForFetch does not block once the fetch is done.
		assertTrue(System.currentTimeMillis() - waitStart < 500);
		TaltenixDatabase db = new TaltenixDatabase(context);
		// The values configs.json holds for the app's signature.
		assertEquals(5, db.getNoOfSessions());
		assertEquals(3, db.getNoOfSignificantEvents());
		db.close();

		// A second loader within the week sends no request.
		new AppConfigLoader(context);
		settle();
		assertEquals(1, asked("getConfig"));

		// Eight days later it asks again.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(
				TaltenixUtil.lastAppConfigRequestedTimeKey,
				System.currentTimeMillis() - TaltenixUtil.daysToMillis(8)).commit();
		// With the last request time set 8 days back, a new loader fetches again.
		new AppConfigLoader(context);
		settle();
		assertEquals(2, asked("getConfig"));
	}

	/** One session of one screen on each of the two days before today; returns their date keys. */
	private List<String> sessionsOfTwoPastDays() {
		TaltenixDatabase helper = new TaltenixDatabase(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		List<String> days = new ArrayList<String>();
		// The day two back comes first, then yesterday, so the list and the uploads run oldest
		// first.
		for (int back = 2; back >= 1; back--) {
			Calendar noon = Calendar.getInstance();
			noon.add(Calendar.DATE, -back);
			// Noon keeps the start time well inside its day, so the date key matches the start
			// time's day.
			noon.set(Calendar.HOUR_OF_DAY, 12);
			String day = new SimpleDateFormat("yyyyMMdd").format(noon.getTime());
			days.add(day);
			// The session id is the eight-digit day key followed by 001, giving eleven digits.
			long sessionId = Long.parseLong(day + "001");
			long start = noon.getTimeInMillis();
			// Two minutes for the older day and one for yesterday, 120000 and 60000 ms, so the two
			// summaries can be told apart.
			long spent = back * 60000L;
			// Each day gets one stopped session and one PlayScreen visit of the same span.
			db.execSQL("INSERT INTO APP_SESSION (SESSION_ID, VERSION_CODE, VERSION_NAME, SESSION_START_TIME, "
					+ "SESSION_END_TIME, SESSION_STATUS, TOTAL_SESSION_TIME) VALUES (?, 1, '1.0', ?, ?, 'stop', ?)",
					new Object[] { sessionId, start, start + spent, spent });
			db.execSQL("INSERT INTO SCREEN_ACTIVITIES (SESSION_ID, SCREEN_ID, SCREEN_NAME, ENTRY_TIME, END_TIME, "
					+ "SCREEN_STATUS, TOTAL_TIME_SPENT, VISIT_COUNT) VALUES (?, 1, 'PlayScreen', ?, ?, 'stop', ?, 1)",
					new Object[] { sessionId, start, start + spent, spent });
		}
		helper.close();
		return days;
	}

	@Test
	public void uploadServiceSummarisesPastDaysUploadsThemAndMarksThemUploaded() throws Exception {
		List<String> days = sessionsOfTwoPastDays();
		// Registration comes first. Without it the upload is refused, as the next test shows.
		TaltenixDeviceProcessor processor = new TaltenixDeviceProcessor(context);
		processor.registerDevice();
		processor.registerApp();
		settle();

		// startCommand(0, 1) passes flags 0 and start id 1, and settle() then runs what the
		// service posts.
		Robolectric.buildService(UploadService.class).create().startCommand(0, 1);
		settle();

		List<JSONObject> received = server.summaries();
		assertEquals(2, received.size());
		for (int i = 0; i < 2; i++) {
			// The summary's sessionID is the day key, not the row's session id. For i = 0,
			// totalTimeSpent is (2 - 0) * 60000 = 120000.
			assertEquals(days.get(i), received.get(i).getString("sessionID"));
			assertEquals((2 - i) * 60000L, received.get(i).getLong("totalTimeSpent"));
			// Each day's summary row is marked as uploaded.
			assertEquals(1, longFor("SELECT UPLOAD_STATUS FROM DAILY_SESSION_SUMMARY WHERE SESSION_ID = ?", days.get(i)));
		}
	}

	@Test
	public void refusedRequestsLeaveTheRecordsAsTheyWere() {
		// Sessions uploaded before the app is registered are refused and stay pending.
		sessionsOfTwoPastDays();
		// The service runs here without any registration.
		Robolectric.buildService(UploadService.class).create().startCommand(0, 1);
		settle();
		// One upload-session request is sent, but the server keeps no summary, and both day rows
		// stay at UPLOAD_STATUS 0.
		assertEquals(1, asked("upload-session"));
		assertEquals(0, server.summaries().size());
		assertEquals(2, longFor("SELECT COUNT(*) FROM DAILY_SESSION_SUMMARY WHERE UPLOAD_STATUS = 0"));

		// A signature the server does not know gets no configuration, and none is stored.
		String signature = TaltenixFactory.userAppSignature;
		// The static signature is swapped and restored in finally, because other tests share it.
		TaltenixFactory.userAppSignature = "UNKNOWN_SIGNATURE";
		try {
			new AppConfigLoader(context);
			settle();
		} finally {
			TaltenixFactory.userAppSignature = signature;
		}
		// The request is made once, yet APP_CONFIGURATION stays empty.
		assertEquals(1, asked("getConfig"));
		assertEquals(0, longFor("SELECT COUNT(*) FROM APP_CONFIGURATION"));
	}
}
