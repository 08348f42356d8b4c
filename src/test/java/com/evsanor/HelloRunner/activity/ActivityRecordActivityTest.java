/*
 * Checks the joined-activities screen. It must list the official event and the two runs the user
 * joined, with their type labels, and open the right detail screen for each kind. All data is
 * created through the backend and the join services before the screen is built. The list is then
 * read through its adapter once it has loaded asynchronously.
 */
package com.evsanor.HelloRunner.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.Accounts;
import com.evsanor.HelloRunner.model.ActivityJoins;
import com.evsanor.HelloRunner.model.RunActivity;
import com.evsanor.HelloRunner.model.RunActivityJoin;
import com.evsanor.HelloRunner.service.ActivityJoinsService;
import com.evsanor.HelloRunner.service.RunActivityJoinService;
import com.evsanor.HelloRunner.service.RunActivityService;
import com.evsanor.HelloRunner.util.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import backend.WcfActivities;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ActivityRecordActivityTest extends BackendTestCase {

	@Test
	public void listsTheRunsAndOfficialEventsIJoined() throws Exception {
		Accounts chief = oldAccount("13900001501", "老王", "男", "1980-1-2");
		// The run dates lie one day apart, in the order the list is expected to show them.
		String runId = createRunActivity(chief, "0", "", "江边慢跑", "2099年01月02日    07:00", "10");
		String teamRunId = createRunActivity(chief, "1", createOldRunGroup(chief, "晨跑团", 1), "团跑", "2099年01月03日    07:00", "10");
		// No join is made for this run below, so it must not appear.
		createRunActivity(chief, "0", "", "没报名的跑", "2099年01月04日    07:00", "10");
		long day = 24 * 3600 * 1000L;
		// An official event starting one day from now and ending two days from now; its id is what
		// the official screen must receive.
		String eventId = backend.area(WcfActivities.class).publishActivity("城市马拉松", "1", "全程", System.currentTimeMillis() + day, System.currentTimeMillis() + 2 * day);
		Accounts me = signedIn("13900001502", "小李", "女", "1992-3-4");
		// Joins are created as me, the signed-in account, for the plain run and the team run only.
		for (String id : new String[] { runId, teamRunId }) {
			RunActivityJoin join = new RunActivityJoin();
			join.AccountId = me.ID;
			join.RunActivityID = id;
			new RunActivityJoinService().CreateRunActivityJoin(StringUtil.reflect(join));
		}
		ActivityJoins signUp = new ActivityJoins();
		signUp.AccountId = me.ID;
		signUp.ActivityId = eventId;
		new ActivityJoinsService().CreateActivityJoin(StringUtil.reflect(signUp));

		Activity records = Robolectric.buildActivity(ActivityRecordActivity.class).setup().get();
		ListView list = (ListView) records.findViewById(R.id.record_list);
		waitFor(() -> list.getAdapter().getCount() > 2);
		// Three joined entries plus two other rows; the entries themselves are read from positions
		// 1 to 3.
		waitFor(() -> list.getAdapter().getCount() == 3 + 2);
		String[] themes = { "城市马拉松", "江边慢跑", "团跑" }, types = { "【官方】", "【跑友】", "【跑团】" };
		for (int i = 0; i < 3; i++) {
			android.view.View row = list.getAdapter().getView(i + 1, null, list);
			assertEquals(themes[i], EnrollPaoYouActivityTest.text(row, R.id.theme));
			assertEquals(types[i], EnrollPaoYouActivityTest.text(row, R.id.type));
		}
		// Position 1, the official event, opens OfficialMessageActivity with its id under ID;
		// position 2, the plain run, opens EnrollPaoYouActivity with runActivityID.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent open = Shadows.shadowOf(records).getNextStartedActivity();
		assertEquals(OfficialMessageActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(eventId, open.getStringExtra("ID"));
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		open = Shadows.shadowOf(records).getNextStartedActivity();
		assertEquals(EnrollPaoYouActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(runId, open.getStringExtra("runActivityID"));
	}
}
