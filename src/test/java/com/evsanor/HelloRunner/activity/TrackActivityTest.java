/*
 * Opens the run-track screen for a run posted to the fake backend and checks its weather, totals,
 * map line, splits screen, sharing and deletion. The shared helpers trackIntent and text build the
 * screen's intent and read a label; other tests in the package import text. Most checks wait on
 * the main looper because the screen's work arrives through posted messages rather than at once.
 */
package com.evsanor.HelloRunner.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Polyline;
import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.Running;
import com.evsanor.HelloRunner.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.Runs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrackActivityTest extends BackendTestCase {

	@Test
	public void showsSplitsSharesAndDeletesARun() throws Exception {
		// The screen's circle animates for ever: frames (and the messages queued behind a frame) run only as the clock moves.
		ShadowChoreographer.setPaused(true);
		register("13900000002", "run123", "跑者乙");
		backend.area(Runs.class).reportWeather("北京市", "35", "8", "1");
		// The asserts below take this run as 2.1 km in 00:10:30; 2.1 km over 630 s is 2.1 / 0.175
		// h = 12.0 km/h.
		Running running = postRun("2026-12-10 07:00:00", 21, 30);
		gpsOn();
		TrackActivity track = Robolectric.buildActivity(TrackActivity.class, trackIntent(running)).setup().get();
		fix(0, 1);
		// The weather service's client posts its answer a moment ahead on the looper's clock.
		waitFor(() -> {
			// Each poll moves the looper 50 ms so the weather answer, posted ahead in looper time,
			// is eventually delivered.
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			return text(track, R.id.step_pm).equals("pm2.5  35");
		});
		assertEquals("8°C", text(track, R.id.step_celsius));
		assertEquals("2.1", text(track, R.id.step_the_total_mileage));
		assertEquals("00:10:30", text(track, R.id.track_total_time));
		assertEquals("12.0", text(track, R.id.track_speed_per_hour));
		// AMap keeps its polylines in a private field with no getter, so reflection reads it to
		// count the points drawn for the run.
		Field lines = AMap.class.getDeclaredField("polylines");
		lines.setAccessible(true);
		List<?> polylines = (List<?>) lines.get(((MapView) track.findViewById(R.id.track_map)).getMap());
		assertEquals(22, ((Polyline) polylines.get(0)).getPoints().size());

		track.findViewById(R.id.track_particulars_img).performClick();
		Intent details = shadowOf(track).getNextStartedActivity();
		TrackParticularsActivity splits = Robolectric.buildActivity(TrackParticularsActivity.class, details).setup().get();
		// The splits list gets two rows for this run, and its best pace is shown as 5'00''.
		assertEquals(2, ((ListView) splits.findViewById(R.id.personal_data_modify_personal_data_list)).getAdapter().getCount());
		assertEquals("5'00''", text(splits, R.id.track_particulars_best_pace));

		// The screenshot to share is saved on the phone's SD card.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		track.findViewById(R.id.track_share).performClick();
		// Sharing opens a popup window; its tv_webchat item is the one tapped to share.
		shadowOf(track.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_webchat).performClick();
		idle(1);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		track.findViewById(R.id.track_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(1);
		waitForCalls();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// After a successful delete the screen goes back to MainActivity, and the backend holds no
		// runs for the user.
		assertEquals(MainActivity.class.getName(), shadowOf(track).getNextStartedActivity().getComponent().getClassName());
		assertTrue(backend.area(Runs.class).runsOf(AppConfig.userContract.userId).isEmpty());
	}

	/** The Intent RecordingActivity and the history list open the track screen with. */
	static Intent trackIntent(Running running) {
		// The running object travels serialized inside a Bundle stored under "bundle", with
		// entrance "self" and an empty nickName; the class is named with the app package so the
		// intent is explicit.
		Bundle bundle = new Bundle();
		bundle.putSerializable("running", running);
		bundle.putString("entrance", "self");
		bundle.putString("nickName", "");
		return new Intent().putExtra("bundle", bundle).setClassName("com.evsanor.HelloRunner", TrackActivity.class.getName());
	}

	/**
	 * Casts the view to TextView, so an id that is absent gives a NullPointerException and a view
	 * of another type a ClassCastException.
	 */
	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
