package com.evsanor.HelloRunner.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.RunGroup;
import com.evsanor.HelloRunner.model.RunGroupPhoto;
import com.evsanor.HelloRunner.service.RunGroupPhotoService;
import com.evsanor.HelloRunner.service.RunGroupService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import backend.WcfActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RunnerTeamIntruductionActivityTest extends BackendTestCase {

	@Test
	public void browsesTeamsAppliesAndCancelsSeesMembersAndAlbum() throws Exception {
		AppConfig.accounts.ID = "501";
		RunGroup group = new RunGroup();
		group.AccountId = "501";
		group.RunGroupName = "晨跑团";
		group.Slogan = "一起跑";
		group.RunGroupLoaction = "西湖";
		String groupId = new RunGroupService().CreateRunGroup(StringUtil.reflect(group));
		RunGroupPhoto photo = new RunGroupPhoto();
		photo.RunGroupId = groupId;
		photo.PhotoPath = "a.png@amin.png";
		new RunGroupPhotoService().CreateRunGroupPhoto(StringUtil.reflect(photo));
		AppConfig.accounts.ID = "502";

		// The 跑团 page hosts this screen in a TabHost (LocalActivityManager), which Robolectric does not run.
		RunnerTeamActivity home = Robolectric.buildActivity(RunnerTeamActivity.class).setup().get();
		ListView teams = (ListView) home.findViewById(R.id.runnerteam);
		waitFor(() -> teams.getAdapter().getCount() > 2);
		teams.performItemClick(null, 1, 1);
		Activity intro = next();
		assertEquals(RunnerTeamIntruductionActivity.class, intro.getClass());
		TextView apply = (TextView) intro.findViewById(R.id.button1);
		waitFor(() -> ((TextView) intro.findViewById(R.id.num)).getText().length() > 0);
		assertEquals("晨跑团", ((TextView) intro.findViewById(R.id.teamname)).getText().toString());
		apply.performClick();
		waitFor(() -> "发送申请成功！".equals(ShadowToast.getTextOfLatestToast()));
		WcfActivities kept = backend.area(WcfActivities.class);
		assertEquals(1, kept.all(WcfActivities.RUN_GROUP_JOIN, j -> "502".equals(j.get("AccountId").getAsString())).size());
		assertEquals("已发送申请，点击取消申请", apply.getText().toString());
		apply.performClick();
		waitFor(() -> "已退出该跑团！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, kept.all(WcfActivities.RUN_GROUP_JOIN, j -> true).size());

		intro.findViewById(R.id.allMember).performClick();
		Activity members = next();
		ListView list = (ListView) members.findViewById(R.id.list_member);
		waitFor(() -> list.getAdapter().getCount() > 1);
		dump(members.getWindow().getDecorView(), "");

		intro.findViewById(R.id.photo).performClick();
		Activity album = next();
		android.widget.GridView grid = (android.widget.GridView) album.findViewById(R.id.gridview1);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		grid.performItemClick(null, 0, 0);
		Activity pager = next();
		assertEquals("1/1", ((TextView) pager.findViewById(R.id.image_pager_indicator)).getText().toString());
	}

	static void dump(android.view.View v, String ind) {
		System.out.println(ind + v.getClass().getSimpleName() + " " + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "") + " " + v.getVisibility() + (v instanceof TextView ? " " + ((TextView) v).getText() : ""));
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
	}

	private static Activity next() {
		Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		try {
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
