/*
 * Checks FeedbackAdapter's row order, its id lookups and its row views under Robolectric. A
 * response is placed after the feedback it answers. Updates find their row by feedback id, not by
 * position. Each row's status text and icon come from its times. An unknown id raises
 * FeedbackException and leaves every row unchanged.
 */
package com.bradenor.taltenix.discuss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltenix.sdk.TaltenixDrawables;
import com.taltenix.sdk.TaltenixIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackAdapterTest {

	private Activity activity;
	private FeedbackAdapter adapter;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A new adapter on a plain activity for each test, so no rows carry over between tests.
		adapter = new FeedbackAdapter(activity);
	}

	/**
	 * The two builders differ only in the first flag, which the tests read as response, in the
	 * time 1000 or 2000, and in the author.
	 */
	private static FeedbackItem feedback(int id, String text) {
		return new FeedbackItem(false, text, id, false, false, 1000L, 0L, 0L, "");
	}

	private static FeedbackItem response(int id, String text) {
		return new FeedbackItem(true, text, id, false, false, 2000L, 0L, 0L, "Developer");
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private int icon(View row) {
		// Returns the resource id the delivered_image drawable was created from, so it can be
		// compared with TaltenixDrawables ids.
		return shadowOf(((ImageView) row.findViewById(TaltenixIds.delivered_image)).getDrawable()).getCreatedFromResId();
	}

	// Responses go right after their feedback, times update rows, rows draw their status.
	@Test
	public void responsesFollowTheirFeedbackAndRowsShowTheirStatus() throws FeedbackException {
		adapter.add(feedback(1, "Crashes on start"));
		adapter.add(feedback(2, "Love the voices"));
		// The response to 1 lands at index 1 and pushes feedback 2 down to index 2.
		adapter.insertFeedback(response(1, "Fixed in 1.1"));
		assertEquals(3, adapter.getCount());
		assertTrue(adapter.getFeedbackAt(1).response);
		assertEquals(2, adapter.getFeedbackAt(2).getFeedbackId());

		// Feedback 2 moved down a row: its id still finds it.
		adapter.updateSentTime(2, 5000L);
		// Viewed time 6000 reaches row 0 through its id 1.
		adapter.markViewed(1, 1, 6000L);
		assertEquals(5000L, adapter.getFeedbackAt(2).getSentTime());
		assertEquals(6000L, adapter.getFeedbackAt(0).getViewedTime());

		ListView parent = new ListView(activity);
		// A null convertView makes each getView inflate a fresh row. Row 0 has a viewed time, row
		// 2 only a sent time, and the new row 3 neither, so each shows its own status prefix and
		// icon.
		View viewed = adapter.getView(0, null, parent);
		assertEquals("Crashes on start", text(viewed, TaltenixIds.comment));
		assertTrue(text(viewed, TaltenixIds.delivered_status).startsWith("Viewed "));
		assertEquals(TaltenixDrawables.delivered, icon(viewed));
		View answer = adapter.getView(1, null, parent);
		assertEquals("Developer", text(answer, TaltenixIds.reponse_author));
		View sent = adapter.getView(2, null, parent);
		assertTrue(text(sent, TaltenixIds.delivered_status).startsWith("Sent "));
		assertEquals(TaltenixDrawables.sent, icon(sent));
		adapter.add(feedback(3, "More songs"));
		View waiting = adapter.getView(3, null, parent);
		assertTrue(text(waiting, TaltenixIds.delivered_status).startsWith("Not yet sent "));
		assertEquals(TaltenixDrawables.not_yet_uploaded_small, icon(waiting));
	}

	// A second response overwrites the first; the last feedback's response is appended.
	@Test
	public void oneResponsePerFeedbackAndTheLastIsAppended() throws FeedbackException {
		adapter.add(feedback(1, "Crashes on start"));
		adapter.add(feedback(2, "Love the voices"));
		adapter.insertFeedback(response(1, "Looking into it"));
		// The second response to 1 replaces the text of the first, and the count stays 3.
		adapter.insertFeedback(response(1, "Fixed in 1.1"));
		assertEquals(3, adapter.getCount());
		assertEquals("Fixed in 1.1", adapter.getFeedbackAt(1).text);

		// Feedback 2 is the last row, so its response is appended at index 3 and feedback 2
		// becomes collapsed.
		adapter.insertFeedback(response(2, "Thanks!"));
		assertEquals(4, adapter.getCount());
		assertEquals("Thanks!", adapter.getFeedbackAt(3).text);
		assertTrue(adapter.getFeedbackAt(2).isCollapsed());
	}

	// An id no row has is refused, and no row changes.
	@Test
	public void unknownIdThrowsAndChangesNoRow() {
		adapter.add(feedback(1, "Crashes on start"));
		try {
			// Id 7 matches no row in any of the three calls.
			adapter.updateSentTime(7, 5000L);
			fail();
		} catch (FeedbackException expected) {
		}
		try {
			adapter.markViewed(7, 1, 6000L);
			fail();
		} catch (FeedbackException expected) {
		}
		try {
			adapter.insertFeedback(response(7, "Who?"));
			fail();
		} catch (FeedbackException expected) {
		}
		// After all three failures the only row still has zero times and is not collapsed.
		assertEquals(1, adapter.getCount());
		assertEquals(0L, adapter.getFeedbackAt(0).getSentTime());
		assertEquals(0L, adapter.getFeedbackAt(0).getViewedTime());
		assertFalse(adapter.getFeedbackAt(0).isCollapsed());
	}
}
