/*
 * Posts a run event as a run-group leader through PostActivity, then finds it with the search
 * service. The account registers, creates a group at a point, and logs in again so that its leader
 * role is read; the geocoder is given an address for that point. The main screen's sliding menu
 * and its pop-up lead to PostActivity. The form there is a ListView whose rows are addressed by
 * position: click opens a row's dialog, type, ok and yearsLater answer it, and row reads the value
 * back by view tag. Release must fail before a map point is chosen, and succeed once every row and
 * the agreement are set, finishing the screen and storing one event.
 */
package com.evsanor.HelloRunner.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.Activity;
import com.evsanor.HelloRunner.service.ActivityServices;
import com.evsanor.HelloRunner.service.RegisterService;
import com.evsanor.HelloRunner.util.AppConfig;

import backend.Events;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kankan.wheel.widget.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PostActivityTest extends BackendTestCase {

	/**
	 * This is set once PostActivity is built; row and click both depend on it.
	 */
	private ListView form;

	@Test
	public void postsAnEventChosenOnTheMapThatThenShowsInSearch() throws Exception {
		register("13900000051", "pw1234", "老周");
		long group = createRunGroup("外滩跑团", 31.2305, 121.4705);
		login("13900000051", "pw1234"); // the next login reads the role of a group's leader, as the login screen does
		RegisterService.getUserInfo(AppConfig.userContract.userId);
		GeocodeSearch.setPlace(31.2305, 121.4705, "上海市黄浦区中山东一路1号");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Thread.sleep(500); // the menu ignores a tap within 500 ms of the last one
		ListView menu = (ListView) main.slidingListFragment.getView().findViewById(R.id.list);
		// Menu item 4 followed by pop-up item 0 is the path that starts PostActivity, as the next
		// assertion checks.
		menu.performItemClick(menu.getAdapter().getView(4, null, menu), 4, 4);
		ShadowLooper.idleMainLooper();
		((ListView) main.pop2.getView().findViewById(R.id.poplist2)).performItemClick(null, 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(PostActivity.class.getName(), intent.getComponent().getClassName());
		PostActivity post = Robolectric.buildActivity(PostActivity.class, intent).setup().get();
		// Both views are awaited because the screen fills in its layout after setup.
		waitFor(() -> post.findViewById(R.id.post_activities_release) != null && post.findViewById(R.id.post_activity_map) != null);
		// The form fragment's root view is itself the ListView.
		form = (ListView) post.getSupportFragmentManager().findFragmentById(R.id.post_activity_fragment).getView();

		post.findViewById(R.id.post_activities_release).performClick();
		assertEquals("请在地图上选择活动地点", ShadowToast.getTextOfLatestToast());

		moveTo(31.2305, 121.4705);
		MapView map = (MapView) post.findViewById(R.id.post_activity_map);
		// A down and an up at the map's centre choose the point. The geocoded address then fills
		// row 4 with the city and row 0 with the rest.
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, map.getWidth() / 2f, map.getHeight() / 2f, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f, 0));
		waitFor(() -> "上海市".equals(row(4)));
		assertEquals("黄浦区中山东一路1号", row(0));

		click(1);
		type("外滩观景台");
		click(2);
		AlertDialog identity = (AlertDialog) ShadowDialog.getLatestDialog();
		// Identity item 1 makes row 2 read 团长, and the event is then published under the group's
		// id.
		identity.getListView().performItemClick(null, 1, 1);
		ok();
		click(3);
		type("外滩晨跑");
		click(5);
		ok();
		// The start is picked first, then the end, then a sign-up deadline before the start.
		click(6);
		// Each wheel turns from its own current year: the start goes two years on, the end three,
		// and the deadline back one. The final assertion checks that the deadline comes before the
		// start and the start before the end.
		yearsLater(2);
		click(7);
		yearsLater(3);
		click(8);
		yearsLater(-1);
		click(9);
		ok();
		assertEquals("团长", row(2));
		((CheckBox) post.findViewById(R.id.signed_agreement)).setChecked(true);
		post.findViewById(R.id.post_activities_release).performClick();
		waitFor(() -> backend.area(Events.class).events.size() == 1);
		// Two seconds of main-looper time are run so a delayed finish takes effect.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(post.isFinishing());

		// A one-slot array lets the anonymous Handler store the result, because a captured local
		// variable cannot be reassigned.
		List<Activity>[] found = new List[1];
		new ActivityServices().GetActivitysBySearch(AppConfig.userContract.userId, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				found[0] = (List<Activity>) msg.obj;
			}
		}, URLEncoder.encode("外滩", "utf8"));
		waitFor(() -> found[0] != null);
		Activity posted = found[0].get(0);
		assertEquals("外滩晨跑", posted.title);
		assertEquals("外滩观景台", posted.gatherAddress);
		assertEquals("上海市", posted.city);
		assertEquals(5, posted.peopleNum);
		assertEquals(5, posted.kilometer);
		// The publisher is the group's id, not the user's, because the leader identity was chosen.
		assertEquals(String.valueOf(group), posted.publisher);
		assertEquals(2, posted.activityType);
		// A tolerance of 0.0005° of latitude is allowed.
		assertEquals(31.2305, Double.parseDouble(posted.location.lat), 0.0005);
		assertTrue(posted.signEndDate.compareTo(posted.startTime) < 0 && posted.startTime.compareTo(posted.endTime) < 0);
	}

	private String row(int position) {
		// The value is found by a tag equal to the row's position, searched across the whole
		// window rather than only the list.
		return ((TextView) form.getRootView().findViewWithTag(position)).getText().toString();
	}

	private void click(int position) {
		// getChildAt(position) equals the adapter position only while the list is not scrolled.
		form.performItemClick(form.getChildAt(position), position, position);
	}

	/** Types into the open text dialog and confirms it. */
	private static void type(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edit_message_mydialog)).setText(text);
		dialog.findViewById(R.id.btn_ok_mydialog).performClick();
	}

	private static void ok() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Turns the open time dialog's year wheel on (or back) by some years and confirms it. */
	private static void yearsLater(int years) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The first wheel found depth-first in the dialog is taken to be the year wheel.
		WheelView year = firstWheel(dialog.getWindow().getDecorView());
		year.setCurrentItem(year.getCurrentItem() + years);
		ok();
	}

	private static WheelView firstWheel(View view) {
		if (view instanceof WheelView) {
			return (WheelView) view;
		}
		// The instanceof test comes first in the loop condition, so a plain view that is not a
		// wheel ends the search with null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WheelView wheel = firstWheel(((ViewGroup) view).getChildAt(i));
			if (wheel != null) {
				return wheel;
			}
		}
		return null;
	}
}
