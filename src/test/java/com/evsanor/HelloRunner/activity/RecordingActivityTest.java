/*
 * Records runs from the main screen's 跑步 page, driving GPS fixes and the looper clock through the
 * test case's helpers. The first run is ended after 11 s with no distance, which brings up a
 * too-short dialog: its negative button keeps the run going, a tap on the switch pauses it so the
 * clock holds, and its positive button finishes. The second run is given 45 fixes 25 m apart with
 * a 60 s pause; distance, calories, pace and time are checked, and a drag to the right ends the
 * run, starting TrackActivity and storing one run in the backend's Runs area. startRun and drag
 * are package-visible so they can be reused.
 */
package com.evsanor.HelloRunner.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.Running;
import com.evsanor.HelloRunner.service.RecordingService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.Runs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordingActivityTest extends BackendTestCase {

	@Test
	public void recordsARunFromTheRunPage() throws Exception {
		register("13900000001", "run123", "跑者甲");
		gpsOn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		// Ending after 10 s with no distance asks whether to quit; 继续运动 runs on (the next tap pauses),
		// then the runner quits and starts again.
		RecordingActivity recording = startRun(main);
		// 11 s is past the 10 s after which ending the run asks whether to quit.
		idle(11);
		// Dragging the knob fully right ends the run.
		drag(recording, 1f);
		AlertDialog tooShort = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("跑步距离太短，未获取到运动数据，是否结束本次运动？", shadowOf(tooShort).getMessage().toString());
		tooShort.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(2);
		recording.findViewById(R.id.recording_switch).performClick();
		// Three idle seconds leave the duration unchanged, which shows the tap paused the clock.
		String paused = text(recording, R.id.recording_duration);
		idle(3);
		assertEquals(paused, text(recording, R.id.recording_duration));
		drag(recording, 1f);
		tooShort = (AlertDialog) ShadowDialog.getLatestDialog();
		tooShort.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(1);
		assertTrue(recording.isFinishing());

		// 45 fixes 25 m apart, 6 s each, with a minute's pause at 250 m: its first fix after it adds no distance.
		recording = startRun(main);
		// The fixes run from 0 m to 44 × 25 = 1,100 m. Taking away the 25 m that is not counted
		// after the pause leaves 1,075 m, which is shown as 1.07.
		for (int i = 0; i <= 44; i++) {
			if (i == 10) {
				recording.findViewById(R.id.recording_switch).performClick();
				// During the pause, the fix is at the same spot and takes 60 s.
				fix(i * 25, 60);
				recording.findViewById(R.id.recording_switch).performClick();
			}
			fix(i * 25, 6);
		}
		assertEquals("1.07", text(recording, R.id.recording_distance));
		assertEquals("66.51", text(recording, R.id.recording_calorie));
		// About 4 min 30 s at about 14.5 km/h, give or take the seconds the calls take.
		assertTrue(text(recording, R.id.recording_lactate_threshold_pace).matches("4'\\d+''"));
		// The 45 fixes of 6 s each add up to 270 s, or 4 min 30 s, so the duration reads 00:04:,
		// while the paused minute is not counted.
		assertTrue(text(recording, R.id.recording_duration).startsWith("00:04:"));

		drag(recording, 1f);
		waitForCalls();
		Intent track = shadowOf(recording).getNextStartedActivity();
		assertEquals(TrackActivity.class.getName(), track.getComponent().getClassName());
		Running running = (Running) track.getBundleExtra("bundle").getSerializable("running");
		List<JsonObject> kept = backend.area(Runs.class).runsOf(AppConfig.userContract.userId);
		assertEquals(1, kept.size());
		assertEquals(running.runningId.longValue(), kept.get(0).get("runningId").getAsLong());
		// Allows 0.001 km either way.
		assertEquals(1.07, kept.get(0).get("kilometerCount").getAsDouble(), 0.001);
		int kmNodes = 0;
		for (JsonElement node : kept.get(0).getAsJsonArray("runningVO")) {
			kmNodes += node.getAsJsonObject().get("kilometerNode").getAsBoolean() ? 1 : 0;
		}
		// Exactly one fix is marked as a kilometre node, since 1.07 km passes one whole kilometre.
		assertEquals(1, kmNodes);
		assertTrue(recording.isFinishing());
	}

	/** On the main screen's 跑步 page: 开始跑步, a GPS fix, the countdown, then the recording screen's own countdown. */
	static RecordingActivity startRun(MainActivity main) throws Exception {
		main.findViewById(R.id.btn_start_step).performClick();
		// A fix has to arrive after 开始跑步 before the main screen starts the recording screen.
		fix(0, 5);
		Intent intent = shadowOf(main).getNextStartedActivity();
		RecordingActivity recording = Robolectric.buildActivity(RecordingActivity.class, intent).setup().get();
		// The host binds the recording service as a device does, when the countdown ends.
		Intent service = new Intent(recording, RecordingService.class);
		// Connects the service intent to the binder of a RecordingService created here, so that
		// the activity's bind to the recording service succeeds under Robolectric.
		shadowOf(recording.getApplication()).setComponentNameAndServiceForBindServiceForIntent(service, service.getComponent(),
				Robolectric.buildService(RecordingService.class).create().get().onBind(service));
		recording.findViewById(R.id.recording_start_img).performClick();
		// Five idle seconds run out the recording screen's own countdown.
		idle(5);
		return recording;
	}

	/** Drags the run switch's knob from its middle to x (0 left ... 1 right). */
	static void drag(RecordingActivity recording, float x) {
		View knob = recording.findViewById(R.id.recording_switch);
		// Touches are placed relative to the laid-out width, at y 5, starting from the knob's
		// middle.
		int w = knob.getWidth();
		knob.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, w / 2f, 5, 0));
		knob.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_MOVE, w * x, 5, 0));
		knob.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, w * x, 5, 0));
	}

	private static String text(RecordingActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
