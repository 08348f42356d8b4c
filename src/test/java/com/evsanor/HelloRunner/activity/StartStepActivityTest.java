/*
 * Runs the pedometer flow end to end. A shadow accelerometer is registered and StepService is
 * bound to the app. Acceleration peaks are fed to StartStepActivity before the workout ends and
 * the stored ExerciseLog is checked. The test then follows the record pages down to the track
 * screen. It finishes by checking that a workout ended offline is kept and then uploaded when the
 * next workout ends with the network on.
 */
package com.evsanor.HelloRunner.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.ExerciseLog;
import com.evsanor.HelloRunner.pedometer.StepService;
import com.evsanor.HelloRunner.service.ExerciseLogService;
import com.evsanor.HelloRunner.util.AppConfig;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.evsanor.HelloRunner.activity.TrackActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartStepActivityTest extends BackendTestCase {

	@Test
	public void countsStepsAndKeepsTheExerciseLog() throws Exception {
		ShadowChoreographer.setPaused(true);
		oldAccount("13900000007", "步者", "男", "1990-01-01");
		SensorManager sensors = (SensorManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadowSensors = shadowOf(sensors);
		// Registering the sensor with the shadow manager lets the app find an accelerometer to
		// listen to.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowSensors.addSensor(accelerometer);
		// The host binds the step service as a device does.
		Intent service = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), StepService.class);
		// Any bindService call with this intent connects to the binder of a StepService created
		// here.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(service,
				service.getComponent(), Robolectric.buildService(StepService.class, service).create().get().onBind(service));

		StartStepActivity step = Robolectric.buildActivity(StartStepActivity.class).setup().get();
		// 20 steps, each a rise of the acceleration and its fall (the service times steps by the wall clock).
		for (int i = 0; i < 20; i++) {
			// Sleeping 260 ms before each step spaces the peaks in real time, so the 20 steps take
			// over five seconds.
			Thread.sleep(260);
			// Two samples at 14 form the rise, and four at 9.8, about gravity at rest, form the
			// fall.
			for (float g : new float[] {14, 14, 9.8f, 9.8f, 9.8f, 9.8f}) {
				shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
						.setValues(new float[] {0, 0, g}).setTimestamp(android.os.SystemClock.elapsedRealtimeNanos()).build());
				// Idling the main looper after each sample lets work posted to the main thread
				// reach the screen.
				org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			}
		}
		// the screen shows the distance in km, as the record page below does
		assertEquals("0.01", text(step, R.id.text_line_start));
		step.findViewById(R.id.btn_over_start).performClick();
		// (The start screen that loaded the old account goes on to the guide meanwhile.)
		waitFor(() -> {
			// Each call removes one started intent, so the loop discards other launches until
			// StepResultActivity turns up.
			Intent next = shadowOf(step).getNextStartedActivity();
			return next != null && next.getComponent().getClassName().equals(StepResultActivity.class.getName());
		});
		List<ExerciseLog> logs = new ExerciseLogService().GetExerciseLogByAccountKey(AppConfig.accounts.ID);
		// Exactly one log is stored for the signed-in account, and its Steps field holds the count
		// as the string "20".
		assertEquals(1, logs.size());
		assertEquals("20", logs.get(0).Steps);

		// The 跑步 page's record button: the kept logs (20 steps of 70.55 cm: 0.01 km), then one of them.
		RunRecordingDataActivity records = Robolectric.buildActivity(RunRecordingDataActivity.class).setup().get();
		waitFor(() -> !text(records, R.id.text_number).isEmpty());
		assertEquals("0.01", text(records, R.id.text_number));
		records.findViewById(R.id.record).performClick();
		HistoryRecording1Activity history = Robolectric.buildActivity(HistoryRecording1Activity.class,
				shadowOf(records).getNextStartedActivity()).setup().get();
		ListView list = (ListView) history.findViewById(R.id.list_result_stepresult);
		// The history list has no adapter until its data arrives, so the null check comes first.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		// peekNextStartedActivity leaves the intent in place, so the next line can still take it.
		waitFor(() -> shadowOf(history).peekNextStartedActivity() != null);
		RunTrackActivity track = Robolectric.buildActivity(RunTrackActivity.class, shadowOf(history).getNextStartedActivity()).setup().get();
		assertEquals("用时 " + logs.get(0).RunTime, text(track, R.id.run_track_time));

		// A workout finished without network is kept; the next finish with network uploads it first.
		ConnectivityManager net = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The original network info is kept so it can be restored after the offline finish.
		NetworkInfo online = net.getActiveNetworkInfo();
		// With no active network, the app sees itself as offline.
		shadowOf(net).setActiveNetworkInfo(null);
		Robolectric.buildActivity(StartStepActivity.class).setup().get().findViewById(R.id.btn_over_start).performClick();
		// The offline toast is checked straight after the click, with no wait.
		assertEquals("无网络访问！", ShadowToast.getTextOfLatestToast());
		shadowOf(net).setActiveNetworkInfo(online);
		Robolectric.buildActivity(StartStepActivity.class).setup().get().findViewById(R.id.btn_over_start).performClick();
		// Three logs means the first workout, the offline one now uploaded, and this one: 1 + 1 +
		// 1.
		waitFor(() -> new ExerciseLogService().GetExerciseLogByAccountKey(AppConfig.accounts.ID).size() == 3);
	}
}
