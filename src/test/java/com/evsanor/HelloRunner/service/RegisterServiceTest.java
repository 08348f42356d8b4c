package com.evsanor.HelloRunner.service;

import android.content.Context;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.util.AESUtil;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.ReturnCodeUtil;
import com.evsanor.HelloRunner.util.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the account calls rest on: the request signing (urlKey) and the session token. */
@RunWith(RobolectricTestRunner.class)
public class RegisterServiceTest extends BackendTestCase {

	private static final String REG = "/HelloRunner/user/reg";

	@Test
	public void aCallSignedWithAnotherKeyOrForOtherDataIsRefused() throws Exception {
		String vo = "{\"mobile\":\"13900000008\",\"passwordHash\":\"" + StringUtil.MD5Encrypt("secret8") + "\"}";
		String other = vo.replace("13900000008", "13900000009");
		assertEquals("1011", register(vo, signWithKey("ANOTHER_KEY_0000", "regVO=" + vo + "+" + REG)));
		assertEquals("1011", register(other, AESUtil.getInstance().encrypt("regVO=" + vo + "+" + REG)));
		assertFalse(RegisterService.searchPhone("13900000008"));
		assertFalse(RegisterService.searchPhone("13900000009"));
		assertEquals("0000", register(vo, AESUtil.getInstance().encrypt("regVO=" + vo + "+" + REG)));
		assertTrue(RegisterService.searchPhone("13900000008"));
	}

	@Test
	public void aTokenTheServerNeverIssuedIsRefused() {
		register("13900000008", "secret8", "阿跑");
		String userId = AppConfig.userContract.userId;
		assertNotNull(RegisterService.getUserInfo(userId));
		Context app = RuntimeEnvironment.getApplication();
		UserContract user = UserContract.getInstance(app);
		user.token = "never-issued";
		UserContract.UpdateInstance(user, app);
		assertNull(RegisterService.getUserInfo(userId));
	}

	/** Posts user/reg as RegisterService does, with the given urlKey; the reply's code. */
	private static String register(String vo, String urlKey) throws Exception {
		return ReturnCodeUtil.getResultJson(OkHttpClientManager.postAsString("http://api.runapp.example:8088" + REG,
				new OkHttpClientManager.Param("regVO", vo), new OkHttpClientManager.Param("urlKey", urlKey))).code;
	}

	private static String signWithKey(String key, String content) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
		return Base64.getEncoder().encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)));
	}
}
