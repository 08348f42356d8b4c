/*
 * Exercises password reset by SMS code. Before each test a user is registered with an MD5-hashed
 * password, the reset screen is opened, and a code is requested until the sent toast appears. The
 * tests then fill the code and password fields and press confirm. Success is judged by which
 * password login accepts afterwards.
 */
package com.evsanor.HelloRunner.activity;

import android.widget.EditText;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.LoginVO;
import com.evsanor.HelloRunner.model.RegisterVO;
import com.evsanor.HelloRunner.service.RegisterService;
import com.evsanor.HelloRunner.util.StringUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest extends BackendTestCase {

	private static final String MOBILE = "13800138000";
	private ForgetPasswordActivity activity;

	@Before
	public void registerUserAndOpenScreen() throws Exception {
		RegisterVO registerVO = new RegisterVO();
		registerVO.mobile = MOBILE;
		registerVO.passwordHash = StringUtil.MD5Encrypt("old123");
		assertTrue(RegisterService.register(registerVO));
		activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		type(R.id.phoneNum, MOBILE);
		activity.findViewById(R.id.send).performClick();
		waitFor(() -> "短信验证码已发送至您的手机，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void resetsPasswordWithTheSmsCode() throws Exception {
		// The code is read from what the backend last sent to this number.
		type(R.id.identifyingCode, backend.lastSmsCode(MOBILE));
		type(R.id.newPassword, "new456");
		type(R.id.confirm, "new456");
		activity.findViewById(R.id.btn_confirm).performClick();
		waitFor(() -> "密码设置成功，请登录".equals(ShadowToast.getTextOfLatestToast()));
		// A successful reset also closes the screen.
		assertTrue(activity.isFinishing());

		assertTrue(login("new456"));
		// The old password stops working once the new one is set.
		assertFalse(login("old123"));
	}

	@Test
	public void refusesWrongCodeAndDifferentPasswords() throws Exception {
		String code = backend.lastSmsCode(MOBILE);
		// Adding one to the issued code gives a code that always differs from it.
		type(R.id.identifyingCode, String.valueOf(Integer.parseInt(code) + 1));
		type(R.id.newPassword, "new456");
		type(R.id.confirm, "new456");
		activity.findViewById(R.id.btn_confirm).performClick();
		// The checks on confirm run at once, so these toasts are read without waiting.
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

		type(R.id.identifyingCode, code);
		type(R.id.confirm, "");
		activity.findViewById(R.id.btn_confirm).performClick();
		assertEquals("请再次输入新密码", ShadowToast.getTextOfLatestToast());

		type(R.id.confirm, "other789");
		activity.findViewById(R.id.btn_confirm).performClick();
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		// None of the refused attempts changed the stored password.
		assertTrue(login("old123"));
	}

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Hashes the password the same way registration does, so the hashes can match.
	 */
	private static boolean login(String password) {
		LoginVO loginVO = new LoginVO();
		loginVO.mobile = MOBILE;
		loginVO.passwordHash = StringUtil.MD5Encrypt(password);
		return RegisterService.login(loginVO);
	}
}
