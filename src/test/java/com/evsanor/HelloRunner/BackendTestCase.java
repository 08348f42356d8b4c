package com.evsanor.HelloRunner;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.Backend;

import com.evsanor.HelloRunner.activity.LoadActivity;
import com.evsanor.HelloRunner.activity.MainActivity;
import com.evsanor.HelloRunner.model.RegisterVO;
import com.evsanor.HelloRunner.service.RegisterService;
import com.evsanor.HelloRunner.util.StringUtil;
import com.evsanor.HelloRunner.wel.GuideActivity;

import static org.junit.Assert.assertTrue;

/** Starts the backend stand-in and points the app's HTTP at it through the proxy setting. */
public abstract class BackendTestCase {

	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		backend = Backend.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		// https (Qiniu's uc.qbox.me) goes to the stand-in's tunnel, whose certificate this JVM trusts
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(backend.httpsPort()));
		System.setProperty("javax.net.ssl.trustStore", Backend.trustStore());
		System.setProperty("javax.net.ssl.trustStorePassword", "standin");
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Runs the main looper, its clock going on as the real one does, until the app's background work makes the condition true. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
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

	private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

	/** The next screen the app starts, firing the alarm it set if it started none; closed screens are destroyed. */
	protected static Activity nextScreen(Activity current) throws Exception {
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		for (ActivityController<? extends Activity> screen : new ArrayList<>(screens)) {
			if (screen.get().isFinishing()) {
				screen.pause().stop().destroy();
				screens.remove(screen);
			}
		}
		Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
					.getSystemService(Context.ALARM_SERVICE));
			ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
			assertTrue(current.getClass().getSimpleName() + " opened nothing", alarm != null);
			alarms.getScheduledAlarms().clear();
			alarm.operation.send();
			ShadowLooper.idleMainLooper();
			intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return open(type, intent);
	}

	/** Starts a screen with the Intent the app built. */
	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		screens.add(screen);
		return screen.get();
	}

	/** Starts the app from its launcher screen, through the guide, to the main screen. */
	protected static MainActivity startApp() throws Exception {
		screens.clear();
		Activity screen = open(LoadActivity.class, null);
		while (!(screen instanceof MainActivity)) {
			screen = nextScreen(screen);
			if (screen instanceof GuideActivity) {
				ViewPager pager = (ViewPager) screen.findViewById(R.id.guidePagerId);
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				screen.findViewById(R.id.goMainBtnId).performClick();
			}
		}
		return (MainActivity) screen;
	}
}
