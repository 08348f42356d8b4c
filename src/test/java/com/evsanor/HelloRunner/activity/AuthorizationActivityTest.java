/*
 * Runs a first QQ login end to end against the backend. The QQ user, and an avatar file its URL
 * points at, are set up before the app starts. The login then passes through
 * AuthorizationActivity, where the user skips binding, and the app registers a new account with
 * the QQ nickname, gender and uploaded avatar. The user then logs out, and a second QQ login goes
 * straight back into the same account with no authorization screen.
 */
package com.evsanor.HelloRunner.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.util.ImgUrlUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import backend.Files;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AuthorizationActivityTest extends BackendTestCase {

	@Test
	public void registersTheQqUserWithItsNameAndAvatarThenLogsItStraightIn() throws Exception {
		ByteArrayOutputStream avatar = new ByteArrayOutputStream();
		// Builds a tiny 8×8 PNG so that the stored avatar holds real image bytes.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, avatar);
		// The file is stored under the name used at the end of the platform user's avatar URL, so
		// the app's download of that URL finds it.
		backend.area(Files.class).store("qq7788.png", avatar.toByteArray(), "image/png"); // on QQ's avatar server
		ShareSDK.setPlatformUser(QQ.NAME, "qq-7788", "QQ跑友", "m", "http://q.qlogo.example/qq7788.png");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
		MainActivity main = startApp();
		main.findViewById(R.id.main_menu_button).performClick();
		main.findViewById(R.id.login_login_).performClick();

		ActivityController<LoginActivity> login = qqLogin();
		// Polls the application's queue of started activities, because the QQ callback starts the
		// next screen asynchronously.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Activity authorization = startedScreen();
		assertEquals(AuthorizationActivity.class, authorization.getClass());
		authorization.findViewById(R.id.right_Image_text).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.negative).performClick(); // 下次再说
		// The "上传成功" toast marks the end of registration, which includes uploading the avatar.
		waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(MainActivity.class.getName(), shadowOf(authorization).getNextStartedActivity().getComponent().getClassName());
		assertEquals("QQ跑友", ((TextView) main.findViewById(R.id.slidingNickName)).getText().toString());
		UserContract user = UserContract.getInstance(main);
		// The platform gender "m" is expected to be stored as "男".
		assertEquals("男", user.sex);
		String url = ImgUrlUtil.getImgUrl(new View(main), user.headImageUrl, "thumbnail");
		// Fetches the thumbnail URL built from the stored head image, to prove that the upload can
		// be read back.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(in.readAllBytes().length > 0);
		}

		// Tears down the first login screen so that the second pass builds a fresh one from the
		// next started intent.
		login.pause().stop().destroy();
		main.findViewById(R.id.btn_exit_now).performClick();
		// Logging out leaves an empty userId in the stored contract.
		assertEquals("", UserContract.getInstance(main).userId);
		login = qqLogin();
		// On a repeat login the login screen finishes by itself, and no authorization screen is
		// started.
		waitFor(login.get()::isFinishing);
		assertEquals(user.userId, UserContract.getInstance(main).userId);
		assertEquals("QQ跑友", ((TextView) main.findViewById(R.id.slidingNickName)).getText().toString());
	}

	/** Opens the login screen the app started and taps QQ. */
	private static ActivityController<LoginActivity> qqLogin() {
		// Consumes the next started intent, so a call must follow exactly one start of the login
		// screen.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, intent).setup();
		login.get().findViewById(R.id.qq).performClick();
		return login;
	}
}
