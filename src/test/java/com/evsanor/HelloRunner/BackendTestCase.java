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
}
