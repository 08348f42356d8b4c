/*
 * Checks the screen that lists the events the signed-in user posted or enrolled in. It covers the
 * rows, their order and type labels, where each row leads, and the empty view for a user with
 * none. The events are created through the backend as other users before the screen is opened.
 */
package com.evsanor.HelloRunner.activity;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.service.ActivityServices;
import com.evsanor.HelloRunner.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActiveRecordActivityTest extends BackendTestCase {

	@Test
	public void showsTheEventsIPostedOrEnrolledInLatestFirst() throws Exception {
		long day = 86400000L, now = System.currentTimeMillis();
		register("13900000021", "pw1234", "官方");
		// Events of type 4 are labelled 【官方】 in the list, and type 0 is labelled 【跑友】.
		long official = postEvent("公园晨跑", 4, now + day, "31.2", "121.4", 50, 0);
		// 小张 never joins this one, so it must stay out of his list of two.
		postEvent("别人的活动", 4, now + 3 * day, "31.2", "121.4", 50, 0);
		register("13900000022", "pw1234", "小张");
		// 小张, the user registered last, posts his own event two days ahead.
		postEvent("周末约跑", 0, now + 2 * day, "31.2", "121.4", 10, 0);
		assertTrue(new ActivityServices().enrollActivity(AppConfig.userContract.userId, "" + official));

		ActiveRecordActivity records = Robolectric.buildActivity(ActiveRecordActivity.class).setup().get();
		waitFor(() -> list(records) != null);
		ListView list = list(records);
		// Two rows, with the later event (now plus two days) before the one a day ahead.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("周末约跑", row(list, 0, R.id.the_name_of_the_event));
		assertEquals("【跑友】", row(list, 0, R.id.activities_type));
		assertEquals("公园晨跑", row(list, 1, R.id.the_name_of_the_event));
		assertEquals("【官方】", row(list, 1, R.id.activities_type));

		// A 跑友 row opens EventDetails and an official row opens OfficialDetailActivity.
		list.performItemClick(null, 0, 0);
		assertEquals(EventDetails.class.getName(), shadowOf(records).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(null, 1, 1);
		assertEquals(OfficialDetailActivity.class.getName(), shadowOf(records).getNextStartedActivity().getComponent().getClassName());

		register("13900000023", "pw1234", "新人");
		// A user with no posts or enrolments must get the empty view.
		ActiveRecordActivity none = Robolectric.buildActivity(ActiveRecordActivity.class).setup().get();
		waitFor(() -> none.findViewById(R.id.active_record_empty).getVisibility() == View.VISIBLE);
	}

	/**
	 * The list is the fragment's root view; this returns null until the fragment has been added,
	 * which is what the wait polls on.
	 */
	private static ListView list(ActiveRecordActivity records) {
		Fragment fragment = records.getSupportFragmentManager().findFragmentById(R.id.active_record_content);
		return fragment == null ? null : (ListView) fragment.getView();
	}

	/**
	 * Builds a fresh row from the adapter instead of reading laid-out children, so it works
	 * whether or not the row is on screen.
	 */
	private static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}
}
