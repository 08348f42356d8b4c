/*
 * Checks the official events list and its detail screen. Three events are posted by one user and
 * the list is opened by a second user. Only the two events posted with 4 in the second argument
 * must be listed, the later one first. Enrolling in the free one must mark it enrolled and add the
 * user to the event's members on the backend. The paid one must start PayActivity with its fee and
 * title instead of enrolling.
 */
package com.evsanor.HelloRunner.activity;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.util.AppConfig;

import backend.Events;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfficialActivityTest extends BackendTestCase {

	@Test
	public void listsOfficialEventsEnrollsInAFreeOneAndSendsAPaidOneToPayment() throws Exception {
		register("13900000011", "pw1234", "官方");
		// One day is 86,400,000 ms; the two listed events fall one and two days ahead.
		long day = 86400000L, now = System.currentTimeMillis();
		long free = postEvent("公园晨跑", 4, now + day, "31.2", "121.4", 50, 0);
		postEvent("城市马拉松", 4, now + 2 * day, "31.2", "121.4", 100, 30);
		// Posted with 0 in the second argument, this event must stay off the official list, which
		// keeps the count at 2.
		postEvent("跑友夜跑", 0, now + day, "31.2", "121.4", 10, 0);
		register("13900000012", "pw1234", "小王");

		OfficialActivity official = Robolectric.buildActivity(OfficialActivity.class).setup().get();
		ListView list = (ListView) official.findViewById(R.id.activity_list);
		waitFor(() -> list.getAdapter() != null);
		// The marathon, two days ahead, comes before the run one day ahead.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("城市马拉松", title(list, 0));
		assertEquals("公园晨跑", title(list, 1));

		OfficialDetailActivity detail = open(official, list, 1);
		assertEquals("报名费用：免费", ((TextView) detail.findViewById(R.id.official_detail_fee)).getText().toString());
		Button enroll = (Button) detail.findViewById(R.id.official_detail_enroll);
		enroll.performClick();
		waitFor(() -> "已报名".equals(enroll.getText().toString()));
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
		// The enrolment is checked in the backend's Events data, at the id postEvent returned,
		// against the current user's id.
		assertTrue(backend.area(Events.class).events.get(free).members.contains(AppConfig.userContract.userId));

		OfficialDetailActivity paid = open(official, list, 0);
		assertEquals("报名费用：30元", ((TextView) paid.findViewById(R.id.official_detail_fee)).getText().toString());
		paid.findViewById(R.id.official_detail_enroll).performClick();
		// Enrolling in a paid event starts PayActivity with totalFee "30", the same fee the detail
		// screen shows as 30元.
		Intent pay = shadowOf(paid).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("30", pay.getStringExtra("totalFee"));
		assertEquals("城市马拉松", pay.getStringExtra("title"));
	}

	private static String title(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.the_name_of_the_event)).getText().toString();
	}

	private static OfficialDetailActivity open(OfficialActivity official, ListView list, int position) {
		// The click is made with no row view and with the position also used as the id, so only
		// the position carries meaning.
		list.performItemClick(null, position, position);
		Intent intent = shadowOf(official).getNextStartedActivity();
		return Robolectric.buildActivity(OfficialDetailActivity.class, intent).setup().get();
	}
}
