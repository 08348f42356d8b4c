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

	/** Switches the app to another user the way the login screen does (user/login), after register(). */
	protected static void login(String mobile, String password) {
		com.evsanor.HelloRunner.model.LoginVO loginVO = new com.evsanor.HelloRunner.model.LoginVO();
		loginVO.mobile = mobile;
		loginVO.passwordHash = StringUtil.MD5Encrypt(password);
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
}
