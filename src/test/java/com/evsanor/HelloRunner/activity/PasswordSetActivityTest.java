/*
 * Changes a password through the settings screen, going from SetActivity's password item to
 * PasswordSetActivity, and checks the form's rules before the change reaches the backend. The save
 * helper fills the three fields, taps save, confirms the dialog and returns the latest toast.
 * Local validation messages can be read at once, but the wrong-password and success outcomes
 * arrive later and need waitFor. After a successful change, the stored session mobile is cleared
 * and only the new password logs in.
 */
package com.evsanor.HelloRunner.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.model.LoginVO;
import com.evsanor.HelloRunner.service.RegisterService;
import com.evsanor.HelloRunner.util.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PasswordSetActivityTest extends BackendTestCase {

	/**
	 * The same number is used by register and by login, so both must agree.
	 */
	private static final String MOBILE = "13900000005";
	/**
	 * This is set by the test before save is called, and save reads every field from it.
	 */
	private Activity screen;

	@Test
	public void changesThePasswordGivenTheCurrentOne() throws Exception {
		register(MOBILE, "secret1", "阿跑"); // signed in by registering, not logged in again
		Robolectric.buildActivity(MainActivity.class).setup();
		Activity set = Robolectric.buildActivity(SetActivity.class, new Intent()).setup().get();
		set.findViewById(R.id.set_password).performClick();
		screen = open(PasswordSetActivity.class, shadowOf(set).getNextStartedActivity());

		assertEquals("当前登录密码不能为空！", save("", "new456", "new456"));
		assertEquals("确认密码与设置密码不同，请重新输入！", save("secret1", "new456", "new789"));
		// A wrong current password is only rejected by the backend, so its toast is awaited rather
		// than taken from save's return value.
		save("wrong12", "new456", "new456");
		waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));

		save("secret1", "new456", "new456");
		waitFor(() -> "密码设置成功，请登录".equals(ShadowToast.getTextOfLatestToast()));
		// A successful change empties the saved mobile, which leaves the runner to log in again.
		assertEquals("", UserContract.getInstance(screen).mobile);
		assertFalse(login("secret1"));
		assertTrue(login("new456"));
	}

	/**
	 * This returns whatever toast is latest right after confirming; for backend outcomes that may
	 * still be an earlier toast, which is why those callers wait instead.
	 */
	private String save(String current, String password, String repeat) {
		((EditText) screen.findViewById(R.id.current_et)).setText(current);
		((EditText) screen.findViewById(R.id.new_et)).setText(password);
		((EditText) screen.findViewById(R.id.repeat_et)).setText(repeat);
		screen.findViewById(R.id.save_tv).performClick();
		// Save is always followed by confirming the latest dialog, for valid and invalid input
		// alike.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	private static boolean login(String password) {
		LoginVO loginVO = new LoginVO();
		loginVO.mobile = MOBILE;
		// The password is sent as its MD5 hash, the same way the app logs in.
		loginVO.passwordHash = StringUtil.MD5Encrypt(password);
		return RegisterService.login(loginVO);
	}
}
