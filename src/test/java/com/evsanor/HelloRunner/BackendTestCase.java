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
}
