package com.evsanor.HelloRunner;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import backend.Backend;

import com.evsanor.HelloRunner.model.Activity;
import com.evsanor.HelloRunner.model.Location;
import com.evsanor.HelloRunner.model.RegisterVO;
import com.evsanor.HelloRunner.service.ActivityServices;
import com.evsanor.HelloRunner.service.RegisterService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.StringUtil;

import static org.junit.Assert.assertTrue;

/** Starts the backend stand-in and points the app's HTTP at it through the proxy setting. */
public abstract class BackendTestCase {

	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		backend = Backend.start(0);
		// a fresh app process: no device id or place left by an earlier test
		AppConfig.deviceId = "";
		AppConfig.locationVO = new com.evsanor.HelloRunner.model.LocationVO();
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
		registerVO.locationVO = com.evsanor.HelloRunner.util.AppConfig.locationVO;
		assertTrue(RegisterService.register(registerVO));
	}

	/** Logs in with phone and password as the login screen does (user/login): the app then holds that user's session. */
	protected static void login(String mobile, String password) {
		com.evsanor.HelloRunner.model.LoginVO loginVO = new com.evsanor.HelloRunner.model.LoginVO();
		loginVO.mobile = mobile;
		loginVO.passwordHash = StringUtil.MD5Encrypt(password);
		loginVO.locationVO = com.evsanor.HelloRunner.util.AppConfig.locationVO;
		assertTrue(RegisterService.login(loginVO));
	}

	/** A GPS fix at the point, as the device reports it. */
	protected static void moveTo(double lat, double lag) {
		android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lag);
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		org.robolectric.Shadows.shadowOf((android.location.LocationManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
		ShadowLooper.idleMainLooper();
	}

	/** The current user creates a run group at the point with the app's RunGroup/creat call; returns its id. */
	protected static long createRunGroup(String name, double lat, double lag) throws Exception {
		com.evsanor.HelloRunner.model.RunGroup runGroup = new com.evsanor.HelloRunner.model.RunGroup();
		runGroup.name = name;
		runGroup.introduction = name + "的介绍";
		runGroup.regTime = "2026-01-05 08:00:00";
		runGroup.location = new com.evsanor.HelloRunner.model.Location();
		runGroup.location.lat = String.valueOf(lat);
		runGroup.location.lag = String.valueOf(lag);
		runGroup.location.area = "徐汇";
		final Object[] id = new Object[1];
		new com.evsanor.HelloRunner.service.RunGroupServices().CreateRunGroup(runGroup, new android.os.Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				id[0] = msg.what == 1000 ? msg.obj : "failed " + msg.what;
			}
		});
		waitFor(() -> id[0] != null);
		return (Long) id[0];
	}

	/** Posts an event (activity/creat, as the app's form does) by the user now logged in, starting at startMs; its id. */
	protected static long postEvent(String title, int type, long startMs, String lat, String lag, int peopleNum, int fee) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Activity activity = new Activity();
		activity.title = title;
		activity.activityType = type;
		activity.signEndDate = format.format(new Date(startMs - 3600000));
		activity.startTime = format.format(new Date(startMs));
		activity.endTime = format.format(new Date(startMs + 7200000));
		activity.peopleNum = peopleNum;
		activity.totalFee = fee;
		activity.isPay = fee > 0 ? "Y" : "N";
		activity.gatherAddress = title + "集合点";
		activity.location = new Location();
		activity.location.lat = lat;
		activity.location.lag = lag;
		activity.location.Road = title + "路";
		activity.publisher = AppConfig.userContract.userId;
		return Long.parseLong(new ActivityServices().CreateActivity(AppConfig.userContract.userId, activity));
	}

	/** Opens the main screen, taps a row of its side menu and starts the screen that row opens. */
	protected static <T extends android.app.Activity> T clickSideMenu(int row, Class<T> opens) throws Exception {
		Thread.sleep(500); // the menu ignores a tap within 500 ms of the last one
		com.evsanor.HelloRunner.activity.MainActivity main = org.robolectric.Robolectric
				.buildActivity(com.evsanor.HelloRunner.activity.MainActivity.class).setup().get();
		android.widget.ListView menu = (android.widget.ListView) main.slidingListFragment.getView().findViewById(R.id.list);
		menu.performItemClick(menu.getChildAt(row), row, row);
		android.content.Intent intent = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
		org.junit.Assert.assertEquals(opens.getName(), intent.getComponent().getClassName());
		return org.robolectric.Robolectric.buildActivity(opens, intent).setup().get();
	}

	/** Waits until the app's OkHttp calls have answered, then runs what they posted to the main looper. */
	protected static void waitForCalls() throws Exception {
		waitFor(() -> com.evsanor.HelloRunner.CatchExcep.mOkHttpClient.getDispatcher().getRunningCallCount() == 0);
		ShadowLooper.idleMainLooper();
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
}
