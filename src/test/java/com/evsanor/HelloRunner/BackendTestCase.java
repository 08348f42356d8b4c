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
	/** Logs in with phone and password as the login screen does (user/login): the app then holds that user's session. */
	protected static void login(String mobile, String password) {
		com.evsanor.HelloRunner.model.LoginVO loginVO = new com.evsanor.HelloRunner.model.LoginVO();
		loginVO.mobile = mobile;
		loginVO.passwordHash = StringUtil.MD5Encrypt(password);
		assertTrue(RegisterService.login(loginVO));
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
}
