/*
 * Runs an event's detail screen from two accounts. The publisher posts and joins an event; the
 * second account opens it, is refused check-in before enrolling, enrolls, and is refused check-in
 * far from the event. Moved close to it, the second account checks in, which starts run recording
 * and stores the sign-in. Further checks cover an online event's details and a screen closed
 * before the publisher reply arrives.
 */
package com.evsanor.HelloRunner.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.service.ActivityServices;
import com.evsanor.HelloRunner.util.AppConfig;

import backend.Events;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventDetailsTest extends BackendTestCase {

	@Test
	public void showsTheEventEnrollsChecksInNearItAndStartsTheRun() throws Exception {
		register("13900000031", "pw1234", "老周");
		// Type 0, starting 300000 ms (five minutes) from now at the given point, with room for
		// ten. The publisher enrolls, so the count starts at 1/10.
		long id = postEvent("江边晨跑", 0, System.currentTimeMillis() + 300000, "31.2300", "121.4700", 10, 0);
		assertTrue(new ActivityServices().enrollActivity(AppConfig.userContract.userId, "" + id));
		register("13900000032", "pw1234", "小陈");
		// Read after the second registration, so this is the viewer's id, not the publisher's.
		String me = AppConfig.userContract.userId;
		// About 0.07 degrees of latitude north of the event, roughly 7.8 km, which is too far to
		// check in.
		at(31.3000, 121.4700);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventDetails.class)
				.putExtra("activity", new ActivityServices().getactivity(me, "" + id).activity);
		EventDetails details = Robolectric.buildActivity(EventDetails.class, intent).setup().get();
		// The enroll count is filled in later. The test also needs the bottom button to exist
		// before reading it.
		waitFor(() -> details.findViewById(R.id.event_details_bottom_button) != null
				&& "已报名：1/10人".equals(text(details, R.id.event_details_enroll_count)));
		assertEquals("江边晨跑", text(details, R.id.event_details_title));
		assertEquals("老周", text(details, R.id.details_personal_name));
		assertEquals("跑友活动", text(details, R.id.activityName));
		Button button = (Button) details.findViewById(R.id.event_details_bottom_button);
		assertEquals("我要报名", button.getText().toString());

		details.findViewById(R.id.sign).performClick();
		waitFor(() -> "您还没有报名活动".equals(ShadowToast.getTextOfLatestToast()));

		button.performClick();
		waitFor(() -> "已报名：2/10人".equals(text(details, R.id.event_details_enroll_count)));
		assertEquals("退出活动", button.getText().toString());

		// Once enrolled, check-in first asks for confirmation. Far from the event it is then
		// refused, and the backend records no sign-in.
		details.findViewById(R.id.sign).performClick();
		confirm();
		waitFor(() -> "你当前的打卡地点好像不再活动地址附近哦！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(backend.area(Events.class).events.get(id).signedIn.isEmpty());

		// 0.001 degrees north and 0.0005 east of the event, roughly 120 m in all.
		at(31.2310, 121.4705);
		Intent reopen = new Intent(RuntimeEnvironment.getApplication(), EventDetails.class)
				.putExtra("activity", new ActivityServices().getactivity(me, "" + id).activity);
		EventDetails near = Robolectric.buildActivity(EventDetails.class, reopen).setup().get();
		near.findViewById(R.id.sign).performClick();
		confirm();
		// A successful check-in starts run recording with the event id and type "0", and adds the
		// viewer to the event's signed-in set.
		waitFor(() -> shadowOf(near).peekNextStartedActivity() != null);
		Intent run = shadowOf(near).getNextStartedActivity();
		assertEquals(RecordingActivity.class.getName(), run.getComponent().getClassName());
		assertEquals("" + id, run.getStringExtra("isActivity"));
		assertEquals("0", run.getStringExtra("type"));
		assertTrue(backend.area(Events.class).events.get(id).signedIn.contains(me));

		// an online event (type 5) shows its publisher, information and button as the others do
		long online = postEvent("线上五公里", 5, System.currentTimeMillis() + 300000, "31.2300", "121.4700", 10, 0);
		EventDetails shown = Robolectric.buildActivity(EventDetails.class, new Intent(RuntimeEnvironment.getApplication(),
				EventDetails.class).putExtra("activity", new ActivityServices().getactivity(me, "" + online).activity)).setup().get();
		waitFor(() -> "已报名：0/10人".equals(text(shown, R.id.event_details_enroll_count)));
		assertEquals("线上活动", text(shown, R.id.activityName));
		assertEquals("小陈", text(shown, R.id.details_personal_name));

		// left at once with back: the publisher's reply that comes after builds nothing on the closed screen
		ActivityController<EventDetails> left = Robolectric.buildActivity(EventDetails.class, new Intent(RuntimeEnvironment.getApplication(),
				EventDetails.class).putExtra("activity", new ActivityServices().getactivity(me, "" + online).activity)).create();
		left.get().onBackPressed();
		left.destroy();
		// Lets two seconds of wall time pass, so the late reply arrives while the test still runs.
		long until = System.currentTimeMillis() + 2000;
		waitFor(() -> System.currentTimeMillis() > until);
	}

	/** The main screen locates the user there. */
	private static void at(double lat, double lag) {
		Robolectric.buildActivity(MainActivity.class).setup();
		moveTo(lat, lag);
	}

	/**
	 * Waits for a showing alert and accepts it. Resetting the alert shadow afterwards makes the
	 * next call wait for a new dialog instead of finding this one again.
	 */
	private static void confirm() throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowAlertDialog.reset();
	}

	/**
	 * Returns null while the view is not yet inflated, so waitFor conditions can poll before the
	 * layout exists.
	 */
	private static String text(EventDetails details, int id) {
		TextView view = (TextView) details.findViewById(id);
		return view == null ? null : view.getText().toString();
	}
}
