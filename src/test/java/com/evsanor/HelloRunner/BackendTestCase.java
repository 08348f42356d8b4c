package com.evsanor.HelloRunner;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import backend.Backend;

import com.evsanor.HelloRunner.model.RegisterVO;
import com.evsanor.HelloRunner.service.RegisterService;
import com.evsanor.HelloRunner.util.StringUtil;

import static org.junit.Assert.assertTrue;

/** Starts the backend stand-in and points the app's HTTP at it through the proxy setting. */
public abstract class BackendTestCase {

	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		backend = Backend.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Runs the main looper until the app's background work makes the condition true. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	/** Registers a phone user as MobilePhoneRegisterActivity does (user/reg): the app then holds that user's session. */
	protected static void register(String mobile, String password, String nickName) {
		RegisterVO registerVO = new RegisterVO();
		registerVO.mobile = mobile;
		registerVO.passwordHash = StringUtil.MD5Encrypt(password);
		registerVO.nickName = nickName;
		assertTrue(RegisterService.register(registerVO));
	}

	/** Waits until the app's OkHttp calls have answered, then runs what they posted to the main looper (a moment ahead on its clock). */
	protected static void waitForCalls() throws Exception {
		ShadowLooper.idleMainLooper();
		waitFor(() -> com.evsanor.HelloRunner.CatchExcep.mOkHttpClient.getDispatcher().getRunningCallCount() == 0);
		ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** Lets the given seconds pass on the main looper's clock. */
	protected static void idle(long seconds) {
		ShadowLooper.idleMainLooper(seconds, java.util.concurrent.TimeUnit.SECONDS);
	}

	/** Location permitted and GPS switched on, as on a phone. */
	protected static void gpsOn() {
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION);
		org.robolectric.Shadows.shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
				.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
	}

	/** A GPS fix the given metres north of a start point (with the city the fix is in), then the given seconds pass. */
	protected static void fix(double metresNorth, long seconds) throws Exception {
		android.location.Location location = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		location.setLatitude(39.9 + metresNorth / 111195);
		location.setLongitude(116.4);
		location.setAccuracy(5);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
		android.os.Bundle extras = new android.os.Bundle();
		extras.putString("city", "北京市");
		location.setExtras(extras);
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		org.robolectric.Shadows.shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
				.simulateLocation(location);
		waitForCalls();
		idle(seconds);
		waitForCalls();
	}

	/**
	 * Posts a run as RecordingActivity does (run/start, then run/end with its nodes): a node each 100 m northward, secondsPer100
	 * seconds apart, a kilometre node at each whole km. Returns the run as the app then holds it, with its server id.
	 */
	protected static com.evsanor.HelloRunner.model.Running postRun(String startTime, int hundreds, int secondsPer100) throws Exception {
		com.evsanor.HelloRunner.model.Running running = new com.evsanor.HelloRunner.model.Running();
		running.runnerId = Long.parseLong(com.evsanor.HelloRunner.util.AppConfig.userContract.userId);
		running.startTime = startTime;
		final Object[] id = new Object[1];
		android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				id[0] = msg.obj;
			}
		};
		new com.evsanor.HelloRunner.service.RunService().startRun(running, handler);
		waitFor(() -> id[0] != null);
		running.runningId = (Long) id[0];
		running.runningVO = new java.util.ArrayList<>();
		com.evsanor.HelloRunner.util.TimeUtil time = new com.evsanor.HelloRunner.util.TimeUtil();
		for (int i = 0; i <= hundreds; i++) {
			com.evsanor.HelloRunner.model.RunningVO node = new com.evsanor.HelloRunner.model.RunningVO();
			node.kilometer = i / 10f;
			node.duration = time.showTimeCount((long) i * secondsPer100);
			node.lat = String.valueOf(39.9 + i * 100 / 111195.0);
			node.lag = "116.4";
			node.color = "-145090";
			node.kilometerNode = i > 0 && i % 10 == 0;
			node.runningId = running.runningId;
			running.runningVO.add(node);
		}
		running.kilometerCount = hundreds / 10f;
		running.calorieCount = Math.round(60 * running.kilometerCount * 1.036f * 100) / 100f;
		running.durationCount = time.showTimeCount((long) hundreds * secondsPer100);
		running.highRunningPace = running.lowRunningPace = String.valueOf(secondsPer100 / 6f);
		running.endTime = startTime;
		running.state = 1;
		new com.evsanor.HelloRunner.service.RunService().endRuning(running, handler);
		waitForCalls();
		return running;
	}
}
