/*
 * Walks a user through becoming a coach. It starts at the empty coach list and the service
 * agreement. Then comes the application form, with its validation messages, SMS code, photo picks
 * and time choice. It ends with the coach list and profile showing the new coach. Each screen is
 * reached with next, which builds the target from the intent the previous activity started. The
 * form is kept in a field so row, fill and pickPhoto can work on it.
 */
package com.evsanor.HelloRunner.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.mutiphotochoser.GalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ApplyCoachActivityTest extends BackendTestCase {

	/**
	 * Set once the agreement screen opens the form; row, fill and pickPhoto read it, so they may
	 * only be called after that.
	 */
	private ApplyCoachActivity form;

	@Test
	public void appliesAndThenShowsAsCoach() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		// The coach list shows coaches near the user, so a position is set before it opens.
		moveTo(31.2304, 121.4737);
		register("13900000032", "pw1234", "李四");
		// 张三 is registered last and is the one who applies; his phone number goes into the form.
		register("13900000031", "pw1234", "张三");
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		// A generated 40 by 40 PNG in the cache directory is handed to galleryHolds; pickPhoto
		// later taps the gallery's first grid item.
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		galleryHolds(picture);

		// 我的 -> 教练: the coaches near me, none yet
		CoachListActivity coaches = Robolectric.buildActivity(CoachListActivity.class).setup().get();
		waitFor(() -> coaches.findViewById(R.id.coach_list_empty).getVisibility() == View.VISIBLE);
		coaches.findViewById(R.id.coach_list_apply).performClick();
		CoachApplyActivity agreement = next(coaches, CoachApplyActivity.class);
		agreement.findViewById(R.id.coach_apply_btn).performClick();
		// Without the agreement box ticked, the button only shows a toast.
		assertEquals("是否同意服务协议", ShadowToast.getTextOfLatestToast());
		((CheckBox) agreement.findViewById(R.id.checkBox)).setChecked(true);
		agreement.findViewById(R.id.coach_apply_btn).performClick();
		form = next(agreement, ApplyCoachActivity.class);

		form.findViewById(R.id.apply_coach_btn).performClick();
		// An empty form stops at the first field, the real name.
		assertEquals("真实姓名不能为空！", ShadowToast.getTextOfLatestToast());
		fill(0, "张三丰");
		fill(1, "13900000031");
		fill(2, "11010519491231002X");
		// The code button sends an SMS; the backend records the code asynchronously, so the test
		// waits for it and types it into row 3.
		row(3).findViewById(R.id.apply_coach_code).performClick();
		waitFor(() -> backend.lastSmsCode("13900000031") != null);
		fill(3, backend.lastSmsCode("13900000031"));
		row(4).findViewById(R.id.msgTv).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1)).performItemClick(null, 2, 2);
		fill(5, "张母");
		fill(6, "13900000033");
		fill(7, "200");
		row(8).findViewById(R.id.msgTv).performClick();
		Dialog area = ShadowDialog.getLatestDialog();
		((EditText) area.findViewById(R.id.dialog_address_edit)).setText("上海市徐汇区");
		area.findViewById(R.id.dialog_address_ok).performClick();
		fill(9, "3年");
		// A teaching-years value containing text is refused; a plain 5 is then accepted.
		assertEquals("请输入正确的陪跑教龄！", ShadowToast.getTextOfLatestToast());
		fill(9, "5");
		fill(10, "上海马拉松全程");
		for (int photo : new int[] { R.id.img_SelfPhoto_coach, R.id.img_Certificate1_coach, R.id.img_Certificate2_coach }) {
			pickPhoto(photo);
		}
		GridView times = (GridView) form.findViewById(R.id.gridView2);
		// Picks the first time slot in the schedule grid.
		times.performItemClick(null, 0, 0);
		form.findViewById(R.id.apply_coach_btn).performClick();
		waitFor(() -> "成功提交教练申请，请等待审核！".equals(ShadowToast.getTextOfLatestToast()));
		// A successful submit leads on to the main screen.
		next(form, MainActivity.class);

		// now a coach: in the coach list, and his profile shows the coach's tab
		CoachListActivity again = Robolectric.buildActivity(CoachListActivity.class).setup().get();
		RecyclerView list = (RecyclerView) again.findViewById(R.id.coach_list);
		// Exactly one coach now, 张三, laid out as the list's only child.
		waitFor(() -> list.getChildCount() == 1);
		assertEquals("张三", ((TextView) list.getChildAt(0).findViewById(R.id.tv_runner_name)).getText().toString());
		list.getChildAt(0).performClick();
		CoachInformationActivity profile = next(again, CoachInformationActivity.class);
		assertEquals(View.VISIBLE, profile.findViewById(R.id.coach_information_details).getVisibility());
	}

	/**
	 * The form rows are the list's direct children in order; the indexes 0 to 10 used by the test
	 * depend on that layout order.
	 */
	private View row(int position) {
		return ((ViewGroup) form.findViewById(R.id.apply_coach_list)).getChildAt(position);
	}

	/** Taps a row of the form and types the value into its dialog. */
	private void fill(int position, String text) {
		// Relies on the dialog opened by this click being the latest one ShadowDialog has
		// recorded.
		row(position).findViewById(R.id.msgTv).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edit_message_mydialog)).setText(text);
		dialog.findViewById(R.id.btn_ok_mydialog).performClick();
	}

	/** Picks the phone's photo in the gallery for one of the form's pictures. */
	private void pickPhoto(int view) {
		form.findViewById(view).performClick();
		ShadowActivity.IntentForResult request = Shadows.shadowOf(form).getNextStartedActivityForResult();
		// The gallery is built from the request's intent so it gets the extras the form sent.
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, request.intent).setup().get();
		findGrid(gallery.findViewById(android.R.id.content)).performItemClick(null, 0, 0);
		findDone(gallery.findViewById(android.R.id.content)).performClick();
		// The gallery's result intent is delivered back to the form as RESULT_OK, as if the
		// gallery had returned.
		Shadows.shadowOf(form).receiveResult(request.intent, Activity.RESULT_OK, Shadows.shadowOf(gallery).getResultIntent());
	}

	/**
	 * Depth-first search that returns the first GridView in the tree, or null when there is none.
	 */
	private static GridView findGrid(View view) {
		if (view instanceof GridView) {
			return (GridView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			GridView found = findGrid(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static View findDone(View root) {
		java.util.ArrayList<View> found = new java.util.ArrayList<>();
		root.findViewsWithText(found, "完成", View.FIND_VIEWS_WITH_TEXT);
		// Throws if no view shows 完成.
		return found.get(0);
	}

	private static <T extends Activity> T next(Activity from, Class<T> opens) {
		// Runs pending main-thread work first, since the start may be posted rather than
		// immediate.
		ShadowLooper.idleMainLooper();
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		assertEquals(opens.getName(), intent.getComponent().getClassName());
		// Built from the started intent so the new screen sees the same extras.
		return Robolectric.buildActivity(opens, intent).setup().get();
	}
}
