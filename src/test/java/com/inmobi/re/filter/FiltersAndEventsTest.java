/*
 * Checks two map filters, QueuedEvent's number handling and the GoalStatus codes. In the cases
 * shown, both filters accept only maps holding a 'data' key. QueuedEvent turns each negative
 * number it is given into 0 while keeping 0 and positive ones.
 */
package com.inmobi.re.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.inmobi.commons.analytics.events.EventState;
import com.inmobi.commons.analytics.events.QueuedEvent;
import com.inmobi.commons.analytics.events.config.GoalStatus;
import com.inmobi.commons.metric.EventType;

import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FiltersAndEventsTest {

	// Both filters accept a map with data, a queued event clamps negatives to 0, goal statuses give their codes.
	@Test
	public void filtersAcceptDataAndEventsClamp() {
		HashMap params = new HashMap(Collections.singletonMap("data", "payload"));
		assertTrue(new DataKeyFilter().accept(params));
		assertTrue(new DelegatingFilter().accept(params));

		// Each negative number comes back as 0, and without a state argument the event is
		// ENQUEUE_PENDING.
		QueuedEvent event = new QueuedEvent("goal", -3, -10L, -1, false);
		assertEquals(0, event.priority);
		assertEquals(0L, event.timestamp);
		assertEquals(0, event.attempts);
		assertEquals(EventState.ENQUEUE_PENDING, event.state);

		EventType[] goals = {GoalStatus.GOAL_SUCCESS, GoalStatus.GOAL_FAILURE, GoalStatus.GOAL_DUMPED};
		// The codes follow the array's order: success 0, failure 1, dumped 2.
		for (int i = 0; i < goals.length; i++) {
			assertEquals(i, goals[i].getValue());
		}
	}

	@Test
	public void filtersRejectMapsWithoutData() {
		// A key other than 'data' is not enough.
		assertFalse(new DataKeyFilter().accept(new HashMap(Collections.singletonMap("other", "x"))));
		assertFalse(new DelegatingFilter().accept(new HashMap()));
	}

	@Test
	public void queuedEventKeepsNonNegativeNumbers() {
		QueuedEvent event = new QueuedEvent("goal", EventState.REPORTING_FAILED, 0, 1234L, 2, true);
		assertEquals(0, event.priority);
		assertEquals(1234L, event.timestamp);
		assertEquals(2, event.attempts);
	}
}
