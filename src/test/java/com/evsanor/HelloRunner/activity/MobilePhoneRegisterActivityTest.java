/*
 * Registers a new account by phone number through MobilePhoneRegisterActivity. An SMS code is
 * requested, first for a number that is already taken and then for a free one. The form is filled
 * with the code the backend recorded, and the screen must refuse to register until an avatar and a
 * sex are chosen. The avatar goes through GalleryActivity and a crop step that the test plays
 * itself by writing the output file. At the end the new password must log in, and the uploaded
 * thumbnail must match the cropped picture byte for byte.
 */
package com.evsanor.HelloRunner.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.model.LoginVO;
import com.evsanor.HelloRunner.mutiphotochoser.GalleryActivity;
import com.evsanor.HelloRunner.service.RegisterService;
import com.evsanor.HelloRunner.util.ImgUrlUtil;
import com.evsanor.HelloRunner.util.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MobilePhoneRegisterActivityTest extends BackendTestCase {

	private Activity activity;

	@Test
	public void registersWithSmsCodeAndAvatar() throws Exception {
		// This number is registered first so the first code request meets the "already registered"
		// toast.
		register("13800000001", "taken1", "先来的");
		// Camera and storage permissions are granted up front so the avatar flow is not stopped by
		// a permission request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		writeJpeg(photo);
		// Puts the photo where the gallery lists it, so the grid below has a first item to pick.
		galleryHolds(photo);
		Robolectric.buildActivity(MainActivity.class).setup();
		activity = Robolectric.buildActivity(MobilePhoneRegisterActivity.class).setup().get();

		type(R.id.regist_phone, "13800000001");
		activity.findViewById(R.id.VerificationCode).performClick();
		waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));

		type(R.id.regist_phone, "13800000002");
		activity.findViewById(R.id.VerificationCode).performClick();
		waitFor(() -> "短信验证码已发送至您的手机，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
		// The code typed in is the one the backend recorded for this number.
		type(R.id.verification_code, backend.lastSmsCode("13800000002"));
		type(R.id.nickName_txt, "小跑");
		type(R.id.password_register, "pass123");
		type(R.id.confirm_password_register, "pass123");
		activity.findViewById(R.id.register_now).performClick();
		// Every text field is filled, so the only thing missing is the avatar.
		assertEquals("请选择头像", ShadowToast.getTextOfLatestToast());

		// the avatar: the gallery, then the system's crop screen (played here) writes the cropped picture
		activity.findViewById(R.id.head_mobile_phone).performClick();
		ShadowActivity shadow = shadowOf(activity);
		// The gallery is built from the pick intent. Its first grid item is chosen and the first
		// button in its view tree confirms. The gallery's result intent is then fed back to the
		// register screen, which starts the crop request next.
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		Activity gallery = Robolectric.buildActivity(GalleryActivity.class, pick).setup().get();
		GridView grid = find(gallery.getWindow().getDecorView(), GridView.class);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		find(gallery.getWindow().getDecorView(), android.widget.Button.class).performClick();
		shadow.receiveResult(pick, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		// The crop request's EXTRA_OUTPUT Uri names the file the register screen will read, so the
		// test writes a JPEG there itself before reporting success.
		File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		writeJpeg(cropped);
		shadow.receiveResult(crop, Activity.RESULT_OK, null);

		// no sex is shown chosen, and none is taken until the runner picks one
		assertEquals(-1, ((android.widget.RadioGroup) activity.findViewById(R.id.radio)).getCheckedRadioButtonId());
		activity.findViewById(R.id.register_now).performClick();
		assertEquals("请输入性别", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.rb_female).performClick();
		activity.findViewById(R.id.register_now).performClick();
		waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		UserContract user = UserContract.getInstance(activity);
		assertEquals("小跑", user.nickName);
		assertEquals("女", user.sex);

		LoginVO login = new LoginVO();
		login.mobile = "13800000002";
		// Login is sent as the MD5 hash of the password, so a true result shows the account was
		// stored with "pass123".
		login.passwordHash = StringUtil.MD5Encrypt("pass123");
		assertTrue(RegisterService.login(login));
		String url = ImgUrlUtil.getImgUrl(new View(activity), user.headImageUrl, "thumbnail");
		// The bytes served at the thumbnail URL must equal the cropped file; get returns null
		// while the download fails, so the comparison stays false until the upload is there.
		waitFor(() -> Arrays.equals(Files.readAllBytes(cropped.toPath()), get(url)));
	}

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Writes an 8 by 8 ARGB bitmap as a JPEG at quality 90, which is enough for a readable image
	 * file.
	 */
	private static void writeJpeg(File file) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/**
	 * Any failure to open or read the URL is turned into null rather than an exception.
	 */
	private static byte[] get(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Depth-first search that checks the view itself before its children and returns the first
	 * view of the requested class, or null when the tree has none.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
