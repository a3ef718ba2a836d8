/*
 * Tests the SDK's rating flow. This covers the rate-prompt decision made from stored
 * configuration, sessions and significant events. It also covers the love, rating and feedback
 * popups, with the store intent and the rows they write. prompt() rebuilds the tables the decision
 * reads, then asks TaltenixUtil. The popup tests click buttons inside the controller's
 * PopupWindows and read GAME_RATING_STATUS and USER_FEEDBACKS.
 */
package com.bradenor.taltenix.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradenor.taltenix.util.TaltenixUtil;
import com.taltenix.sdk.TaltenixIds;
import com.taltenix.sdk.TaltenixStrings;
import com.taltenix.sdk.model.TaltenixDatabase;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RatePromptTest {

	private Activity activity;
	private TaltenixDatabase database;
	private SQLiteDatabase db;
	private TaltenixPopupController controller;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// One helper and its writable database serve both the SDK calls and the test's own row
		// setup and queries.
		database = new TaltenixDatabase(activity);
		db = database.getWritableDatabase();
		controller = new TaltenixPopupController();
		controller.attach(activity);
	}

	private long number(String sql) {
		return DatabaseUtils.longForQuery(db, sql, null);
	}

	private boolean prompt(int sessionRelation, int eventRelation, boolean days, boolean sessions, boolean events) {
		// Every flag key gets "1" and each threshold is 2. Each criterion therefore flips on a
		// single step: 3 days against 1 day, a counter of 2 against 1, and two events against one.
		Map config = new HashMap();
		String[] keys = { "taltenixVersionCode", "appVersionCode", "ratingFlowEnabled", "supportChatterEnabled",
				"showTaltenixCredits", "showTaltenixAds", "userPlanStatus" };
		for (String key : keys) {
			config.put(key, "1");
		}
		config.put("noOfDays", "2");
		config.put("noOfSessions", "2");
		config.put("noOfSignificantEvents", "2");
		config.put("sessionRelation", "" + sessionRelation);
		config.put("significantEventsRelation", "" + eventRelation);
		database.saveAppConfiguration(config);

		// Clears the rows of the previous call, so each call is decided on its own data. The
		// configuration is saved again on every call.
		db.delete("APP_SESSION", null, null);
		db.delete("APP_SESSION_INFO", null, null);
		db.delete("SIGNIFICANT_EVENTS", null, null);
		ContentValues row = new ContentValues();
		row.put("SESSION_ID", 1);
		// A session start 3 days back meets the 2-day limit, and 1 day back does not.
		row.put("SESSION_START_TIME", TaltenixUtil.currentTimeMillis() - TaltenixUtil.daysToMillis(days ? 3 : 1));
		db.insert("APP_SESSION", null, row);
		row = new ContentValues();
		row.put("VERSION_CODE", 1);
		row.put("AFTER_RESET_COUNTER", sessions ? 2 : 1);
		db.insert("APP_SESSION_INFO", null, row);
		// One event is always recorded and a second only when events is true, giving LEVEL a count
		// of 2 or 1.
		database.recordSignificantEvent("LEVEL");
		if (events) {
			database.recordSignificantEvent("LEVEL");
		}
		return TaltenixUtil.shouldShowRatePrompt(activity, "LEVEL");
	}

	// Relations 1 = AND, 0 = OR: the first joins days and sessions, the second sessions and events.
	@Test
	public void promptJoinsItsCriteriaByTheConfiguredRelations() {
		// The asserts fit AND binding before OR. With relations 0 and 1, days alone suffices, as
		// in days OR (sessions AND events). With 1 and 0, events alone suffices, as in (days AND
		// sessions) OR events.
		assertFalse(prompt(0, 0, false, false, false));
		assertTrue(prompt(0, 0, false, false, true));
		// A met criterion is reset: the event and session counters start again.
		assertEquals(0, number("SELECT SIGNIFICANT_EVENT_COUNT FROM SIGNIFICANT_EVENTS"));
		assertTrue(prompt(0, 0, false, true, false));
		assertEquals(0, number("SELECT AFTER_RESET_COUNTER FROM APP_SESSION_INFO"));

		assertFalse(prompt(1, 0, true, false, false));
		assertTrue(prompt(1, 0, true, true, false));
		assertTrue(prompt(1, 0, false, false, true));

		assertFalse(prompt(0, 1, false, true, false));
		assertTrue(prompt(0, 1, false, true, true));
		assertTrue(prompt(0, 1, true, false, false));

		// With both relations AND, all three criteria must be met.
		assertFalse(prompt(1, 1, true, true, false));
		assertTrue(prompt(1, 1, true, true, true));
	}

	private void resolveStore(String storePackage) {
		// Registers an activity of the given package for the exact ACTION_VIEW market intent, so
		// the package manager resolves that intent to it.
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = storePackage;
		store.activityInfo.name = storePackage + ".Details";
		store.activityInfo.applicationInfo = new ApplicationInfo();
		store.activityInfo.applicationInfo.packageName = storePackage;
		// This URI must match the one the rate-now button builds, or nothing resolves.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.belnovel.superstar"));
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, store);
	}

	// Love leads to the rating popup, and rate now opens the store app that resolves.
	@Test
	public void lovePopupLeadsToRatingAndTheStore() {
		controller.showLovePopup();
		assertTrue(controller.lovePopup.isShowing());
		// Yes stores LOVE_STATUS 1 and swaps the love popup for the rating popup.
		click(controller.lovePopup, TaltenixIds.taltenix_love_popup_yes_button);
		assertFalse(controller.lovePopup.isShowing());
		assertTrue(controller.ratingPopup.isShowing());
		assertEquals(1, number("SELECT LOVE_STATUS FROM GAME_RATING_STATUS"));

		// Once a store resolves, rate now starts an activity, stores RATING_STATUS 1 and closes
		// the popup.
		resolveStore("com.android.vending");
		click(controller.ratingPopup, TaltenixIds.taltenix_rating_popup_rate_now_button);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=com.belnovel.superstar", opened.getDataString());
		assertEquals(1, number("SELECT RATING_STATUS FROM GAME_RATING_STATUS"));
		assertFalse(controller.ratingPopup.isShowing());
	}

	private void click(PopupWindow popup, int id) {
		popup.getContentView().findViewById(id).performClick();
	}

	// Amazon's store is the second choice; without any store app the user is told so.
	@Test
	public void rateNowFallsBackToAmazonThenToAMessage() {
		controller.showRatingPopup();
		// With no store resolving, no activity starts and a toast says so.
		click(controller.ratingPopup, TaltenixIds.taltenix_rating_popup_rate_now_button);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getString(TaltenixStrings.taltenix_rating_provider_no_google_play),
				ShadowToast.getTextOfLatestToast());

		// A second store package that resolves the same intent is used as well.
		resolveStore("com.amazon.venezia.intentproxy");
		controller.showRatingPopup();
		click(controller.ratingPopup, TaltenixIds.taltenix_rating_popup_rate_now_button);
		assertEquals("market://details?id=com.belnovel.superstar",
				shadowOf(activity).getNextStartedActivity().getDataString());

		controller.showRatingPopup();
		// No thanks stores RATING_STATUS 0 and closes the popup.
		click(controller.ratingPopup, TaltenixIds.taltenix_rating_popup_no_thanks_button);
		assertEquals(0, number("SELECT RATING_STATUS FROM GAME_RATING_STATUS"));
		assertFalse(controller.ratingPopup.isShowing());
	}

	// No love leads to the feedback popup, which refuses an empty text; skip closes it.
	@Test
	public void noLoveLeadsToFeedbackWhichRefusesAnEmptyText() {
		controller.showLovePopup();
		// No stores LOVE_STATUS 0 and opens the feedback popup.
		click(controller.lovePopup, TaltenixIds.taltenix_love_popup_no_button);
		assertEquals(0, number("SELECT LOVE_STATUS FROM GAME_RATING_STATUS"));
		assertTrue(controller.feedbackPopup.isShowing());

		TextView subHeading = (TextView) controller.feedbackView.findViewById(TaltenixIds.taltenix_feedback_sub_heading_tv);
		// Whitespace alone counts as empty: the sub heading shows the required text, the popup
		// stays open and no row is written.
		controller.feedbackInput.setText("  ");
		click(controller.feedbackPopup, TaltenixIds.taltenix_feedback_popup_yes_button);
		assertEquals(activity.getString(TaltenixStrings.taltenix_required), subHeading.getText().toString());
		assertTrue(controller.feedbackPopup.isShowing());
		assertEquals(0, number("SELECT COUNT(*) FROM USER_FEEDBACKS"));

		// Focusing the input puts the controller's feedback message back in the sub heading.
		controller.feedbackInput.requestFocus();
		assertEquals(controller.feedbackMessage, subHeading.getText().toString());

		click(controller.feedbackPopup, TaltenixIds.taltenix_feedback_popup_no_button);
		assertFalse(controller.feedbackPopup.isShowing());
	}
}
