/*
 * Runs a team leader's whole path. The leader applies for a team with a slogan and pictures, then,
 * once another runner has asked to join, manages members, the slogan and the album. Finally the
 * leader disbands the team. The backend's stored run group, join and photo records are read
 * through WcfActivities to check each step. Screens follow each other through nextScreen. Private
 * fields of the team page are read by reflection with field, and picture supplies a copy of a
 * drawable as the picked file.
 */
package com.evsanor.HelloRunner.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.Accounts;
import com.evsanor.HelloRunner.model.RunGroupJoin;
import com.evsanor.HelloRunner.service.RunGroupJoinService;
import com.evsanor.HelloRunner.util.HttpUtil;
import com.evsanor.HelloRunner.util.StringUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import backend.WcfActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApplyTeamActivityTest extends BackendTestCase {

	@Test
	public void appliesForATeamThenManagesItAndDisbandsIt() throws Exception {
		// The runner is only created, not signed in; me is the signed-in account that applies.
		Accounts runner = oldAccount("13900001201", "小李", "女", "1992-3-4");
		Accounts me = signedIn("13900001202", "老王", "男", "1980-1-2");
		Activity teams = Robolectric.buildActivity(RunnerTeamActivity.class).setup().get();
		teams.findViewById(R.id.tianjia).performClick();
		Activity apply = nextScreen(teams);
		// An empty form is refused, starting with the leader's email.
		apply.findViewById(R.id.btn_OK_team).performClick();
		assertEquals("请输入团长电子邮件！", ShadowToast.getTextOfLatestToast());
		type(apply, R.id.edit_ColonelEmail_team, "lead@run.cn");
		type(apply, R.id.edit_ColonelTel_team, "13800000001");
		type(apply, R.id.edit_ColonelTrueName_team, "张三丰");
		type(apply, R.id.edit_RunGroupName_team, "夜跑团");
		type(apply, R.id.edit_RunGroupLoaction_team, "滨江");
		apply.findViewById(R.id.layout_Slogan_team).performClick();
		Intent asked = Shadows.shadowOf(apply).getNextStartedActivity();
		Activity slogan = Robolectric.buildActivity(ModifyIntruductionActivity.class, asked).setup().get();
		type(slogan, R.id.editText1, "夜里一起跑");
		slogan.findViewById(R.id.button1).performClick();
		// The slogan screen's result is handed back with result code 200, not RESULT_OK.
		Shadows.shadowOf(apply).receiveResult(asked, 200, Shadows.shadowOf(slogan).getResultIntent());
		for (int id : new int[] { R.id.logo, R.id.img_Certificate1_team, R.id.img_Certificate2_team, R.id.pu_1, R.id.pu_2, R.id.pu_3, R.id.pu_4 }) {
			apply.findViewById(id).performClick();
			// Each picture opens a choice dialog; item 1 leads to a started activity, which is
			// answered with a file Uri of a fresh picture.
			Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			Shadows.shadowOf(apply).receiveResult(Shadows.shadowOf(apply).getNextStartedActivity(), Activity.RESULT_OK,
					new Intent().setData(Uri.fromFile(picture())));
		}
		apply.findViewById(R.id.btn_OK_team).performClick();
		waitFor(() -> "发送申请成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(apply.isFinishing());
		WcfActivities kept = backend.area(WcfActivities.class);
		JsonObject group = kept.all(WcfActivities.RUN_GROUP, g -> true).get(0);
		assertEquals("夜里一起跑", group.get("Slogan").getAsString());
		assertEquals(me.ID, group.get("AccountId").getAsString());
		// Seven pictures are picked, yet exactly four photo records must exist.
		assertEquals(4, kept.all(WcfActivities.RUN_GROUP_PHOTO, p -> true).size());
		RunGroupJoin join = new RunGroupJoin();
		join.AccountId = runner.ID;
		join.RunGroupId = group.get("ID").getAsString();
		// The runner's join request is made directly through the service, not through any screen.
		new RunGroupJoinService().CreateRunGroupJoin(StringUtil.reflect(join));

		ListView list = (ListView) teams.findViewById(R.id.runnerteam);
		((RunnerTeamActivity) teams).onRefresh();
		waitFor(() -> list.getAdapter().getCount() > 2);
		list.performItemClick(null, 1, 1);
		Activity intro = nextScreen(teams);
		// the page knows its leader once its check of the team comes back
		waitFor(() -> intro.findViewById(R.id.dian).getVisibility() == View.VISIBLE && field(intro, "type").equals(field(intro, "ISTEAMER")));
		intro.findViewById(R.id.dian).performClick();
		TextView manage = (TextView) ((PopupWindow) field(intro, "popupWindow")).getContentView().findViewById(R.id.caozuo);
		assertEquals("管理跑团", manage.getText().toString());
		manage.performClick();
		Activity manager = nextScreen(intro);
		ListView rows = (ListView) manager.findViewById(R.id.listView1);
		rows.performItemClick(null, 0, 0);
		Activity members = nextScreen(manager);
		ListView memberList = (ListView) members.findViewById(R.id.list_member);
		// Four adapter items, all laid out as children, so the row at child index 2 (小李's) can be
		// tapped.
		waitFor(() -> memberList.getAdapter().getCount() == 4 && memberList.getChildCount() == 4);
		Button agree = (Button) memberList.getChildAt(2).findViewById(R.id.btn_tongyi_members);
		assertEquals("小李", ((TextView) memberList.getChildAt(2).findViewById(R.id.textview_nicheng)).getText().toString());
		agree.performClick();
		// Agreeing must leave exactly one join with Status 1.
		waitFor(() -> kept.all(WcfActivities.RUN_GROUP_JOIN, j -> j.get("Status").getAsInt() == 1).size() == 1);

		rows.performItemClick(null, 2, 2);
		Activity edit = nextScreen(manager);
		type(edit, R.id.editText1, "");
		edit.findViewById(R.id.button1).performClick();
		assertEquals("简介不能为空！", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.editText1, "每晚八点");
		edit.findViewById(R.id.button1).performClick();
		waitFor(() -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Reads again the group object fetched after the application; the assertion expects it to
		// show the new slogan.
		assertEquals("每晚八点", group.get("Slogan").getAsString());

		rows.performItemClick(null, 1, 1); // 相册, the leader's own
		Activity album = nextScreen(manager);
		assertEquals("删除", ((TextView) album.findViewById(R.id.caozuo)).getText().toString());
		GridView photos = (GridView) album.findViewById(R.id.gridview1);
		// Four photos from the application plus one more item; tapping the last position, 4,
		// starts the picture picker for a result.
		waitFor(() -> photos.getAdapter().getCount() == 5);
		photos.performItemClick(null, 4, 4);
		ArrayList<String> chosen = new ArrayList<>(Arrays.asList(picture().getPath()));
		Shadows.shadowOf(album).receiveResult(Shadows.shadowOf(album).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("intent_selected_picture", chosen));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick(); // upload on mobile data
		waitFor(() -> kept.all(WcfActivities.RUN_GROUP_PHOTO, p -> true).size() == 5);
		String added = kept.all(WcfActivities.RUN_GROUP_PHOTO, p -> true).get(4).get("PhotoPath").getAsString();
		// The part of PhotoPath after '@', together with the group's id, forms the photo's address
		// on the photo host.
		assertTrue(HttpUtil.getImageBytes("http://photos.example/" + group.get("ID").getAsString() + "/" + added.split("@")[1]).length > 0);
		String first = kept.all(WcfActivities.RUN_GROUP_PHOTO, p -> true).get(0).get("PhotoPath").getAsString();
		// The caozuo button switches the album into deleting; the first child's delete button must
		// then remove the record read as first.
		album.findViewById(R.id.caozuo).performClick();
		photos.getChildAt(0).findViewById(R.id.item_grida_delete).performClick();
		waitFor(() -> kept.all(WcfActivities.RUN_GROUP_PHOTO, p -> p.get("PhotoPath").getAsString().equals(first)).isEmpty());

		rows.performItemClick(null, 3, 3);
		// Disbanding asks for confirmation; after it the group's Status must be 3 and the manager
		// starts a screen with fragment set to GuanChangActivity.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_ok).performClick();
		waitFor(() -> "跑团已被解散！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, group.get("Status").getAsInt());
		assertEquals("GuanChangActivity", Shadows.shadowOf(manager).getNextStartedActivity().getStringExtra("fragment"));
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, so a field declared in a
		// superclass throws NoSuchFieldException.
		java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** A picture on the phone, as the picker hands it over. */
	private static File picture() throws Exception {
		File picture = File.createTempFile("pick", ".png");
		// Copies a drawable from the source tree into a temp file; the relative path needs the
		// working directory to be the module root.
		java.nio.file.Files.copy(new File("src/main/res/drawable-mdpi/runa.png").toPath(), picture.toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		return picture;
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}
}
