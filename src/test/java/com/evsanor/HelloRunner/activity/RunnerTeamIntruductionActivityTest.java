/*
 * Follows a signed-in non-member through one team. The user opens it from the list, applies and
 * cancels, opens the member list and a member's profile, then the album and its pager. The group,
 * its two photos and both accounts are written through the services first. Each screen is then
 * built from the Intent the previous one started. The backend's stored join records are inspected
 * directly to confirm what apply and cancel did.
 */
package com.evsanor.HelloRunner.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.Accounts;
import com.evsanor.HelloRunner.model.RunGroupPhoto;
import com.evsanor.HelloRunner.service.RunGroupPhotoService;
import com.evsanor.HelloRunner.util.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import backend.WcfActivities;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RunnerTeamIntruductionActivityTest extends BackendTestCase {

	@Test
	public void browsesTeamsAppliesAndCancelsSeesMembersAndAlbum() throws Exception {
		Accounts leader = oldAccount("13900001101", "老王", "男", "1980-1-2");
		String groupId = createOldRunGroup(leader, "晨跑团", 1);
		for (String name : new String[] { "a", "b" }) {
			RunGroupPhoto photo = new RunGroupPhoto();
			photo.RunGroupId = groupId;
			photo.PhotoPath = name + ".png@" + name + "min.png";
			new RunGroupPhotoService().CreateRunGroupPhoto(StringUtil.reflect(photo));
		}
		Accounts me = signedIn("13900001102", "小李", "女", "1992-3-4");

		// The 跑团 page hosts this screen in a TabHost (LocalActivityManager), which Robolectric does not run.
		RunnerTeamActivity home = Robolectric.buildActivity(RunnerTeamActivity.class).setup().get();
		ListView teams = (ListView) home.findViewById(R.id.runnerteam);
		// The list holds two extra rows, so a count above 2 means the single team has loaded;
		// position 1 is that team.
		waitFor(() -> teams.getAdapter().getCount() > 2);
		teams.performItemClick(null, 1, 1);
		Activity intro = nextScreen(home);
		TextView apply = (TextView) intro.findViewById(R.id.button1);
		waitFor(() -> ((TextView) intro.findViewById(R.id.num)).getText().length() > 0);
		assertEquals("晨跑团", ((TextView) intro.findViewById(R.id.teamname)).getText().toString());
		assertEquals("1人", ((TextView) intro.findViewById(R.id.num)).getText().toString());
		apply.performClick();
		waitFor(() -> "发送申请成功！".equals(ShadowToast.getTextOfLatestToast()));
		WcfActivities kept = backend.area(WcfActivities.class);
		// After applying, the backend holds a join record for the viewer's account with Status 0.
		assertEquals(0, kept.all(WcfActivities.RUN_GROUP_JOIN, j -> me.ID.equals(j.get("AccountId").getAsString())).get(0).get("Status").getAsInt());
		assertEquals("已发送申请，点击取消申请", apply.getText().toString());
		apply.performClick();
		waitFor(() -> "已退出该跑团！".equals(ShadowToast.getTextOfLatestToast()));
		// Cancelling removes the record rather than changing its status, so no join rows remain at
		// all.
		assertEquals(0, kept.all(WcfActivities.RUN_GROUP_JOIN, j -> true).size());

		intro.findViewById(R.id.allMember).performClick();
		Activity members = nextScreen(intro);
		ListView list = (ListView) members.findViewById(R.id.list_member);
		// Three rows for a one-member group; the leader's row is position 1.
		waitFor(() -> list.getAdapter().getCount() == 3);
		android.view.View row = list.getAdapter().getView(1, null, list);
		assertEquals("老王", ((TextView) row.findViewById(R.id.textview_nicheng)).getText().toString());
		list.performItemClick(row, 1, 1);
		Intent profile = Shadows.shadowOf(members).getNextStartedActivity();
		assertEquals(XiangqingActivity.class.getName(), profile.getComponent().getClassName());
		// Tapping the leader's row opens XiangqingActivity with the leader's id as otherId.
		assertEquals(leader.ID, profile.getStringExtra("otherId"));

		intro.findViewById(R.id.photo).performClick();
		Activity album = nextScreen(intro);
		android.widget.GridView grid = (android.widget.GridView) album.findViewById(R.id.gridview1);
		waitFor(() -> grid.getAdapter().getCount() == 3);
		// With two photos the grid has three cells; position 1 opens the pager on the second of
		// the two, shown as 2/2.
		grid.performItemClick(null, 1, 1);
		Activity pager = nextScreen(album);
		assertEquals("2/2", ((TextView) pager.findViewById(R.id.image_pager_indicator)).getText().toString());
	}
}
