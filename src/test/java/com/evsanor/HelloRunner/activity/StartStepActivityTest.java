package com.evsanor.HelloRunner.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.ExerciseLog;
import com.evsanor.HelloRunner.pedometer.StepService;
import com.evsanor.HelloRunner.service.ExerciseLogService;
import com.evsanor.HelloRunner.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.List;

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
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowSensors.addSensor(accelerometer);
		// The host binds the step service as a device does.
		Intent service = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), StepService.class);
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(service,
				service.getComponent(), Robolectric.buildService(StepService.class, service).create().get().onBind(service));

		StartStepActivity step = Robolectric.buildActivity(StartStepActivity.class).setup().get();
		// 20 steps, each a rise of the acceleration and its fall (the service times steps by the wall clock).
		for (int i = 0; i < 20; i++) {
			Thread.sleep(260);
			for (float g : new float[] {14, 14, 9.8f, 9.8f, 9.8f, 9.8f}) {
				shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
						.setValues(new float[] {0, 0, g}).setTimestamp(android.os.SystemClock.elapsedRealtimeNanos()).build());
				org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			}
		}
		step.findViewById(R.id.btn_over_start).performClick();
		// (The start screen that loaded the old account goes on to the guide meanwhile.)
		waitFor(() -> {
			Intent next = shadowOf(step).getNextStartedActivity();
			return next != null && next.getComponent().getClassName().equals(StepResultActivity.class.getName());
		});
		List<ExerciseLog> logs = new ExerciseLogService().GetExerciseLogByAccountKey(AppConfig.accounts.ID);
		assertEquals(1, logs.size());
		assertEquals("20", logs.get(0).Steps);
	}
}
