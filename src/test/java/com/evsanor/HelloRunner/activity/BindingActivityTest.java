/*
 * Binds a Weibo login to an existing phone account. A phone account is registered and then cleared
 * locally, so the app starts signed out. The Weibo login reaches AuthorizationActivity, where the
 * user picks binding, and a wrong then a correct phone login on the binding screen finish it. The
 * test then checks that the app is signed in as the phone user, that the bind settings show Weibo
 * bound and QQ unbound, and that a later direct Weibo login resolves to that same account.
 */
package com.evsanor.HelloRunner.activity;

import android.Manifest;
import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.model.LoginVO;
import com.evsanor.HelloRunner.service.RegisterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BindingActivityTest extends BackendTestCase {

	@Test
	public void bindsTheWeiboUserToAPhoneAccount() throws Exception {
		register("13900000007", "secret7", "阿跑");
		String phoneUser = UserContract.getInstance(RuntimeEnvironment.getApplication()).userId;
		// Clearing the local user makes the app start as a visitor, while the backend still holds
		// the phone account.
		UserContract.clear(RuntimeEnvironment.getApplication());
		ShareSDK.setPlatformUser(SinaWeibo.NAME, "wb-5566", "微博跑友", "f", "");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
		MainActivity main = startApp();
		main.findViewById(R.id.main_menu_button).performClick();
		main.findViewById(R.id.login_login_).performClick();
		open(LoginActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())
				.findViewById(R.id.sina).performClick();
		// Polls for the screen that the asynchronous Weibo callback starts.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Activity authorization = startedScreen();
		authorization.findViewById(R.id.right_Image_text).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick(); // 去绑定
		Activity binding = startedScreen();

		binding.findViewById(R.id.bundled_login).performClick();
		// With the phone field empty, the validation toast appears before any request is made.
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		((EditText) binding.findViewById(R.id.edit_bundled)).setText("13900000007");
		((EditText) binding.findViewById(R.id.edit_not_bundled)).setText("secret7");
		binding.findViewById(R.id.bundled_login).performClick();
		// Binding ends by finishing the screen, and the main screen then shows the bound account.
		waitFor(binding::isFinishing);
		assertEquals(phoneUser, UserContract.getInstance(main).userId);
		assertEquals("阿跑", ((TextView) main.findViewById(R.id.slidingNickName)).getText().toString());
		// SetActivity is opened without an intent, and its account-bind entry starts the bind
		// settings screen.
		open(SetActivity.class, null).findViewById(R.id.set_account_bind).performClick();
		Activity bind = startedScreen();
		assertEquals("解除绑定", ((TextView) bind.findViewById(R.id.bind_sina)).getText().toString());
		assertEquals("绑定", ((TextView) bind.findViewById(R.id.bind_qq)).getText().toString());

		// Calls the third-party login service directly with the Weibo id. The 1 in otherloginType
		// matches the Weibo binding made above.
		LoginVO weibo = RegisterService.initLoginVO(main);
		weibo.otherloginId = "wb-5566";
		weibo.otherloginType = 1;
		// A "0000" code means the login succeeded, and the signed-in user is the phone account,
		// not a new one.
		assertEquals("0000", RegisterService.thirdLogin(weibo).code);
		assertEquals(phoneUser, UserContract.getInstance(main).userId);
	}
}
