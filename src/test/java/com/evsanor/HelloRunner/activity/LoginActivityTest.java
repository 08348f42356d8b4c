/*
 * Exercises the login screen as reached from the main screen's side menu. A user is registered on
 * the backend and the stored user is cleared, so the app starts signed out. The screen is then
 * built from the intent that the menu's login row starts. Each bad form must give its own toast, a
 * wrong password must give a dialog, and a good login must finish the screen, show the nickname in
 * the menu, hide the login row and store the phone number. The helpers fill in the form and press
 * the button, or dig the first text out of the latest dialog.
 */
package com.evsanor.HelloRunner.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.dbmodel.UserContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends BackendTestCase {

	private Activity login;

	@Test
	public void logsInWithPhoneAndPasswordFromTheSideMenu() throws Exception {
		register("13900000001", "secret1", "阿跑");
		// Clearing after registering leaves the account on the backend but none stored locally,
		// which is why the side menu's login row is shown.
		UserContract.clear(RuntimeEnvironment.getApplication());
		MainActivity main = startApp();
		main.findViewById(R.id.main_menu_button).performClick();
		assertTrue(main.findViewById(R.id.login_login_).isShown());
		main.findViewById(R.id.login_login_).performClick();
		// The login row's click only starts an activity, so the screen under test is built from
		// the intent it queued.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		login = open(LoginActivity.class, intent);

		assertEquals("请输入手机号码", loginWith("", "secret1"));
		assertEquals("请检查手机号码", loginWith("1390000", "secret1"));
		assertEquals("请输入密码", loginWith("13900000001", ""));
		assertEquals("密码长度6-11位", loginWith("13900000001", "sec"));
		// A wrong password gives no new toast, so its result is read from the dialog text instead
		// of the return value.
		loginWith("13900000001", "wrong12");
		waitFor(() -> "密码不正确".equals(dialogText()));

		loginWith("13900000001", "secret1");
		waitFor(login::isFinishing);
		assertEquals("阿跑", ((TextView) main.findViewById(R.id.slidingNickName)).getText().toString());
		// After a good login the row is hidden with INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.login_login_).getVisibility());
		assertEquals("13900000001", UserContract.getInstance(main).mobile);
	}

	private String loginWith(String mobile, String password) {
		((EditText) login.findViewById(R.id.edit_zhanghao_login)).setText(mobile);
		((EditText) login.findViewById(R.id.edit_mima_login)).setText(password);
		login.findViewById(R.id.btn_login_login).performClick();
		// This is the latest toast from anywhere, so a press that shows no toast hands back the
		// previous message.
		return ShadowToast.getTextOfLatestToast();
	}

	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Null before any dialog has been shown, which keeps the waitFor condition false until one
		// appears.
		return dialog == null ? null : text(dialog.getWindow().getDecorView());
	}

	/**
	 * Searches depth first, checking the view itself before its children, and returns the first
	 * TextView's text in child order, or null when the tree has none.
	 */
	private static String text(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		// The instanceof check sits in the loop condition, so a leaf that is not a TextView ends
		// the loop at once and yields null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String text = text(((ViewGroup) view).getChildAt(i));
			if (text != null) {
				return text;
			}
		}
		return null;
	}
}
