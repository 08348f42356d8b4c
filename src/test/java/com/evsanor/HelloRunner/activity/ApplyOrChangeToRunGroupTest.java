/*
 * Drives the full run-group flow through the screens. A leader opens the creation form from the
 * side menu, fills it in with three picked photos and a running time, and submits it. The leader
 * then sees the group on the own-group screen, renames it in the editor and finds it in the list
 * of own groups, with the picked logo stored. Further checks cover another account having no
 * group, a group without running times still opening in the editor, and a group screen closed
 * straight after creation. Screens are built by hand from the intents that earlier screens start,
 * through next().
 */
package com.evsanor.HelloRunner.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.RunGroup;
import com.evsanor.HelloRunner.util.HttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** Job 3: the leader creates a group from the side menu, sees it in My run group, edits it; my groups. */
@RunWith(RobolectricTestRunner.class)
public class ApplyOrChangeToRunGroupTest extends BackendTestCase {

	@Test
	public void createEditAndListMyGroup() throws Exception {
		// The leader is registered second and goes on to create the group. The first account is
		// logged in near the end to check that it has none.
		register("13900000032", "pass32", "跑友小赵");
		register("13900000031", "pass31", "江边团长");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		moveTo(31.2304, 121.4737);
		main.findViewById(R.id.main_menu_button).performClick();
		ListView menu = (ListView) main.slidingListFragment.getView().findViewById(R.id.list);
		// Row 5 may sit below the visible part of the menu. It is scrolled into view and the list
		// laid out, and its child is found by subtracting the first visible position: if row 5 is
		// now first visible, it is child 0.
		menu.setSelection(5);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		menu.performItemClick(menu.getChildAt(5 - menu.getFirstVisiblePosition()), 5, 5);
		ShadowLooper.idleMainLooper();
		ListView pop = (ListView) main.pop2.getView().findViewById(R.id.poplist2);
		// Item 1 of this pop list must start the creation form, as next() asserts.
		pop.performItemClick(pop.getChildAt(1), 1, 1);
		ApplyOrChangeToRunGroup form = (ApplyOrChangeToRunGroup) next(ApplyOrChangeToRunGroup.class);
		// The form shows an alert once it opens. The test waits for it and presses its negative
		// button before filling anything in.
		waitFor(() -> {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			return ShadowDialog.getLatestDialog() instanceof AlertDialog;
		});
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();

		// Submitting the empty form must stop at the first check, shown as the real-name tip
		// toast.
		form.findViewById(R.id.apply_or_change_run_group_commit_button).performClick();
		assertEquals(form.getString(R.string.real_name_tip), ShadowToast.getTextOfLatestToast());
		type(form, R.id.real_name_content, "赵团长");
		type(form, R.id.connect_phone_number_content, "13900000031");
		type(form, R.id.email_content, "leader@example.com");
		// pick() saves each photo under the view's id, so the three photos stay apart and the logo
		// file can be found again later.
		pick(form, R.id.apply_run_group_id_card_front);
		pick(form, R.id.apply_run_group_id_card_behind);
		type(form, R.id.run_group_name_content, "江边跑团");
		type(form, R.id.run_group_home_content, "徐汇");
		type(form, R.id.about_running_site_content, "滨江大道");
		type(form, R.id.run_group_introduction_content, "每周跑江边");
		pick(form, R.id.run_group_logo_img);
		AdapterView<?> times = (AdapterView<?>) form.findViewById(R.id.gridView_schedule);
		// The schedule grid gets its adapter later, so the test waits before tapping position 0 to
		// choose the first running time.
		waitFor(() -> times.getAdapter() != null);
		times.performItemClick(null, 0, 0);
		form.findViewById(R.id.apply_or_change_run_group_commit_button).performClick();
		// Taken straight after submitting, the latest dialog is the creation progress dialog. It
		// is kept to check below that it closes and that no other dialog replaces it.
		Dialog creating = ShadowDialog.getLatestDialog();
		waitFor(form::isFinishing);
		// the closed form's progress dialog goes with it, and its uploads open no new dialog
		waitFor(() -> !creating.isShowing());
		assertSame(creating, ShadowDialog.getLatestDialog());

		Activity mine = Robolectric.buildActivity(MyRunGroupActivity.class).setup().get();
		waitFor(() -> mine.findViewById(R.id.details_run_group_name) != null);
		assertEquals("江边跑团", ((TextView) mine.findViewById(R.id.details_run_group_name)).getText().toString());
		ListView controls = (ListView) ((Fragment) ((MyRunGroupActivity) mine).getSupportFragmentManager()
				.findFragmentById(R.id.run_group_control)).getView();
		// Row 1 of the control fragment's list opens the editor for this group, as next() checks.
		controls.performItemClick(null, 1, 1);
		ApplyOrChangeToRunGroup edit = (ApplyOrChangeToRunGroup) next(ApplyOrChangeToRunGroup.class);
		// The editor fills its fields from the group it loads. The test waits for the stored name
		// and the schedule adapter, so that its own typing is not overwritten by that load.
		waitFor(() -> edit.findViewById(R.id.run_group_name_content) != null
				&& "江边跑团".equals(((TextView) edit.findViewById(R.id.run_group_name_content)).getText().toString()));
		waitFor(() -> ((AdapterView<?>) edit.findViewById(R.id.gridView_schedule)).getAdapter() != null);
		type(edit, R.id.run_group_name_content, "江边夜跑团");
		edit.findViewById(R.id.apply_or_change_run_group_commit_button).performClick();
		// Each pass moves the main looper on by a second so delayed work runs, until the latest
		// dialog has closed.
		waitFor(() -> {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			return !ShadowDialog.getLatestDialog().isShowing();
		});

		Activity list = Robolectric.buildActivity(MyRunGroupListActivity.class).setup().get();
		// Exactly one row: the group just created and renamed is the leader's only group.
		waitFor(() -> ((ListView) list.findViewById(R.id.listview)).getChildCount() == 1);
		assertEquals("江边夜跑团", ((TextView) list.findViewById(R.id.groupname)).getText().toString());
		// the logo picked at creation, uploaded to the Qiniu stand-in under the group's logo name
		String logo = ((RunGroup) ((ListView) list.findViewById(R.id.listview)).getAdapter().getItem(0)).logo;
		assertArrayEquals(java.nio.file.Files.readAllBytes(new File(form.getCacheDir(), "photo" + R.id.run_group_logo_img + ".png").toPath()),
				HttpUtil.getImageBytes("http://img.runapp.example/" + logo));
		// This account belongs to no group, so the list screen reports its empty-state toast
		// instead.
		login("13900000032", "pass32");
		Robolectric.buildActivity(MyRunGroupListActivity.class).setup();
		waitFor(() -> "暂时还没有加入或创建跑团".equals(ShadowToast.getTextOfLatestToast()));

		// a group kept with no running times opens for editing too
		createRunGroup("无时间跑团", 31.2304, 121.4737);
		Activity other = Robolectric.buildActivity(MyRunGroupActivity.class).setup().get();
		waitFor(() -> other.findViewById(R.id.details_run_group_name) != null);
		((ListView) ((Fragment) ((MyRunGroupActivity) other).getSupportFragmentManager()
				.findFragmentById(R.id.run_group_control)).getView()).performItemClick(null, 1, 1);
		ApplyOrChangeToRunGroup noTimes = (ApplyOrChangeToRunGroup) next(ApplyOrChangeToRunGroup.class);
		waitFor(() -> noTimes.findViewById(R.id.run_group_name_content) != null
				&& "无时间跑团".equals(((TextView) noTimes.findViewById(R.id.run_group_name_content)).getText().toString()));

		// left at once with back: the group's reply that comes after builds nothing on the closed screen
		ActivityController<MyRunGroupActivity> left = Robolectric.buildActivity(MyRunGroupActivity.class).create();
		left.get().onBackPressed();
		left.destroy();
		// The destroyed screen's request is still pending here, and the test waits for it before
		// ending.
		waitForCalls();
	}

	/**
	 * Takes the most recent started-activity intent off the application's queue, checks that it
	 * names the expected class and builds that activity from it, so the intent's extras reach the
	 * new screen. Each call uses up one intent.
	 */
	private static Activity next(Class<? extends Activity> type) {
		Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Taps the picture and picks a photo in the gallery screen it opens. */
	private static void pick(Activity activity, int id) throws Exception {
		// The click must start an activity for result. Its request intent is passed back in
		// receiveResult, so the result reaches the screen as the answer to that request.
		activity.findViewById(id).performClick();
		ShadowActivity shadow = Shadows.shadowOf(activity);
		ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
		File photo = new File(activity.getCacheDir(), "photo" + id + ".png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A 40 by 40 PNG is written to the cache as the photo the gallery would return. Its
			// path goes back in the string list extra that the screen reads.
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(photo.getPath());
		shadow.receiveResult(request.intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("com.ns.mutiphotochoser.extra.PHOTO_PATHS", paths));
	}
}
