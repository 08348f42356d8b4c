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
		String groupId = createOldRunGroup("晨跑团", 1);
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
		Activity intro = startedScreen();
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
		Activity members = startedScreen();
		ListView list = (ListView) members.findViewById(R.id.list_member);
		waitFor(() -> list.getAdapter().getCount() > 1);
		dump(members.getWindow().getDecorView(), "");

		intro.findViewById(R.id.photo).performClick();
		Activity album = startedScreen();
		android.widget.GridView grid = (android.widget.GridView) album.findViewById(R.id.gridview1);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		grid.performItemClick(null, 0, 0);
		Activity pager = startedScreen();
		assertEquals("1/1", ((TextView) pager.findViewById(R.id.image_pager_indicator)).getText().toString());

		AppConfig.accounts.ID = "501";
		intro.findViewById(R.id.photo).performClick();
		Activity mine = startedScreen();
		android.widget.GridView photos = (android.widget.GridView) mine.findViewById(R.id.gridview1);
		waitFor(() -> photos.getAdapter().getCount() == 2);
		photos.performItemClick(null, 1, 1);
		Intent pick = Shadows.shadowOf(mine).getNextStartedActivityForResult().intent;
		java.io.File picture = java.io.File.createTempFile("album", ".png");
		java.nio.file.Files.copy(new java.io.File("src/main/res/drawable-mdpi/runa.png").toPath(), picture.toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		java.util.ArrayList<String> chosen = new java.util.ArrayList<>(java.util.Arrays.asList(picture.getPath()));
		Shadows.shadowOf(mine).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("intent_selected_picture", chosen));
		android.app.Dialog mobileData = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (mobileData.findViewById(R.id.dialog_ok) != null) {
			mobileData.findViewById(R.id.dialog_ok).performClick();
		}
		waitFor(() -> kept.all(WcfActivities.RUN_GROUP_PHOTO, p -> true).size() == 2);
		String added = kept.all(WcfActivities.RUN_GROUP_PHOTO, p -> true).get(1).get("PhotoPath").getAsString();
		assertTrue(com.evsanor.HelloRunner.util.HttpUtil.getImageBytes("http://photos.example/" + groupId + "/" + added.split("@")[1]).length > 0);
		mine.findViewById(R.id.caozuo).performClick();
		android.view.View delete = photos.getChildAt(0).findViewById(R.id.item_grida_delete);
		assertEquals(android.view.View.VISIBLE, delete.getVisibility());
		delete.performClick();
		waitFor(() -> kept.all(WcfActivities.RUN_GROUP_PHOTO, p -> true).size() == 1);
		assertEquals(added, kept.all(WcfActivities.RUN_GROUP_PHOTO, p -> true).get(0).get("PhotoPath").getAsString());
	}

	static void dump(android.view.View v, String ind) {
		System.out.println(ind + v.getClass().getSimpleName() + " " + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "") + " " + v.getVisibility() + (v instanceof TextView ? " " + ((TextView) v).getText() : ""));
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
	}
}
