/*
 * Checks two refusals on the enrol screen. One is a team run whose limit of one is already taken
 * by its creator. The other is a friends' run whose start lies in the past. Each test seeds an
 * organiser account and an event, then signs in a second account. open then switches to the
 * matching tab of the events page, checks the joined/limit count on the first event row and moves
 * on to the enrol screen.
 */
package com.evsanor.HelloRunner.activity;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.RunActivity;
import com.evsanor.HelloRunner.model.RunActivityJoin;
import com.evsanor.HelloRunner.model.Accounts;
import com.evsanor.HelloRunner.service.RunActivityJoinService;
import com.evsanor.HelloRunner.service.RunActivityService;
import com.evsanor.HelloRunner.util.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.WcfActivities;

import static org.junit.Assert.assertEquals;

/** The rules enrolling rests on: a full event takes nobody more, and an event past its start takes nobody. */
@RunWith(RobolectricTestRunner.class)
public class EnrollPaoTuanActivityTest extends BackendTestCase {

	@Test
	public void aFullTeamRunRefusesAnotherRunner() throws Exception {
		Accounts leader = oldAccount("13900001601", "老王", "男", "1980-1-2");
		String groupId = createOldRunGroup(leader, "晨跑团", 1);
		// The limit here is one, and the creator's join added below fills it, so the row must read
		// "1/1".
		String runId = createRunActivity(leader, "1", groupId, "晨跑", "2099年01月02日    07:00", "1");
		RunActivityJoin first = new RunActivityJoin();
		first.AccountId = leader.ID;
		first.RunActivityID = runId;
		// The join is written through the service directly, so the run is already full before the
		// second account opens it.
		new RunActivityJoinService().CreateRunActivityJoin(StringUtil.reflect(first));

		signedIn("13900001602", "小李", "女", "1992-3-4");
		Activity enroll = open(R.id.paotuan, R.id.ptListView, "1/1");
		assertEquals("晨跑团", ((TextView) enroll.findViewById(R.id.name)).getText().toString());
		TextView join = (TextView) enroll.findViewById(R.id.button1_b);
		// The button text is awaited because the join status arrives after the screen opens.
		waitFor(() -> "我要报名".equals(join.getText().toString()));
		join.performClick();
		waitFor(() -> "人数已满".equals(ShadowToast.getTextOfLatestToast()));
		// Still exactly one join row: the refused click wrote nothing to the backend.
		assertEquals(1, backend.area(WcfActivities.class).all(WcfActivities.RUN_ACTIVITY_JOIN, j -> true).size());
	}

	@Test
	public void aRunPastItsStartTakesNoEnrolment() throws Exception {
		// The start lies in the past, so the row reads "0/10" and the button shows the closed text
		// at once, with no wait.
		createRunActivity(oldAccount("13900001701", "老王", "男", "1980-1-2"), "0", "", "晨跑", "2001年01月02日    07:00", "10");
		signedIn("13900001702", "小李", "女", "1992-3-4");
		Activity enroll = open(R.id.paoyou, R.id.paoyou_listview, "0/10");
		TextView join = (TextView) enroll.findViewById(R.id.button1_b);
		// Clicking the closed button only repeats its text as a toast.
		assertEquals("活动报名已结束", join.getText().toString());
		join.performClick();
		assertEquals("活动报名已结束", ShadowToast.getTextOfLatestToast());
	}

	/** Opens the first row of a tab of the events page (after checking its joined/limit count). */
	private Activity open(int tab, int listId, String count) throws Exception {
		HuoDongActivity events = Robolectric.buildActivity(HuoDongActivity.class).setup().get();
		events.findViewById(tab).performClick();
		// The list must hold more than two items, and the first event is taken at position 1, not
		// 0.
		waitFor(() -> events.findViewById(listId) != null && ((ListView) events.findViewById(listId)).getAdapter().getCount() > 2);
		ListView list = (ListView) events.findViewById(listId);
		android.view.View row = list.getAdapter().getView(1, null, list);
		assertEquals(count, ((TextView) row.findViewById(R.id.num_person)).getText().toString());
		// A team run's row shows its group's name once it is fetched.
		TextView group = (TextView) row.findViewById(R.id.ptname);
		// Friends' run rows have no ptname view, so there the wait ends at once.
		waitFor(() -> group == null || group.getText().length() > 0);
		list.performItemClick(row, 1, 1);
		return nextScreen(null);
	}
}
