package com.evsanor.HelloRunner.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.util.AppConfig;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import backend.WcfActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApplyTeamActivityTest extends BackendTestCase {

	@Test
	public void appliesForATeamThenManagesItAndDisbandsIt() throws Exception {
		AppConfig.accounts.ID = "601";
		Activity teams = Robolectric.buildActivity(RunnerTeamActivity.class).setup().get();
		teams.findViewById(R.id.tianjia).performClick();
		Activity apply = startedScreen();
		apply.findViewById(R.id.btn_OK_team).performClick();
		assertEquals("请输入团长电子邮件！", ShadowToast.getTextOfLatestToast());
		type(apply, R.id.edit_ColonelEmail_team, "lead@run.cn");
		type(apply, R.id.edit_ColonelTel_team, "13800000001");
		type(apply, R.id.edit_ColonelTrueName_team, "张三丰");
		type(apply, R.id.edit_RunGroupName_team, "夜跑团");
		type(apply, R.id.edit_RunGroupLoaction_team, "滨江");
		apply.findViewById(R.id.layout_Slogan_team).performClick();
		Intent asked = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity slogan = Robolectric.buildActivity(ModifyIntruductionActivity.class, asked).setup().get();
		type(slogan, R.id.editText1, "夜里一起跑");
		slogan.findViewById(R.id.button1).performClick();
		Shadows.shadowOf(apply).receiveResult(asked, 200, Shadows.shadowOf(slogan).getResultIntent());
		for (int id : new int[] { R.id.logo, R.id.img_Certificate1_team, R.id.img_Certificate2_team, R.id.pu_1, R.id.pu_2, R.id.pu_3, R.id.pu_4 }) {
			pickPicture(apply, id);
		}
		apply.findViewById(R.id.btn_OK_team).performClick();
		waitFor(() -> "发送申请成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(apply.isFinishing());
		WcfActivities kept = backend.area(WcfActivities.class);
		List<JsonObject> groups = kept.all(WcfActivities.RUN_GROUP, g -> true);
		assertEquals("夜里一起跑", groups.get(0).get("Slogan").getAsString());
		assertEquals(4, kept.all(WcfActivities.RUN_GROUP_PHOTO, p -> true).size());

		ListView list = (ListView) teams.findViewById(R.id.runnerteam);
		((RunnerTeamActivity) teams).onRefresh();
		waitFor(() -> list.getAdapter().getCount() > 2);
		list.performItemClick(null, 1, 1);
		Activity intro = startedScreen();
		waitFor(() -> intro.findViewById(R.id.dian).getVisibility() == android.view.View.VISIBLE);
		intro.findViewById(R.id.dian).performClick();
		TextView manage = (TextView) ((android.widget.PopupWindow) field(intro, "popupWindow")).getContentView().findViewById(R.id.caozuo);
		assertEquals("管理跑团", manage.getText().toString());
		manage.performClick();
		Activity manager = startedScreen();
		ListView rows = (ListView) manager.findViewById(R.id.listView1);
		rows.performItemClick(null, 2, 2);
		Activity edit = startedScreen();
		type(edit, R.id.editText1, "");
		edit.findViewById(R.id.button1).performClick();
		assertEquals("简介不能为空！", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.editText1, "每晚八点");
		edit.findViewById(R.id.button1).performClick();
		waitFor(() -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("每晚八点", groups.get(0).get("Slogan").getAsString());

		rows.performItemClick(null, 3, 3);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_ok).performClick();
		waitFor(() -> "跑团已被解散！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, groups.get(0).get("Status").getAsInt());
		Intent home = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("GuanChangActivity", home.getStringExtra("fragment"));
	}

	private static Object field(Object owner, String name) throws Exception {
		java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	private static void pickPicture(Activity screen, int id) throws Exception {
		screen.findViewById(id).performClick();
		Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		File picture = File.createTempFile("pick", ".png");
		java.nio.file.Files.copy(new File("src/main/res/drawable-mdpi/runa.png").toPath(), picture.toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		Shadows.shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}
}
