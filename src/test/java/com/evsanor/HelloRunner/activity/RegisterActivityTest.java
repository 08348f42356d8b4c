/*
 * Drives the whole sign-up wizard through Robolectric against the test backend, then checks what
 * it left behind. Each step fills a screen and clicks its next button. The helper next then builds
 * whichever activity that click started, using the Intent it was given, so extras gathered on
 * earlier screens travel forward as they would on a device. After the last screen leads to
 * MainActivity, the test reads the account back through the services, the image host and local
 * storage. It then empties AppConfig.accounts so LoadActivity must rebuild it, and finally shows
 * that the same number cannot ask for a code again.
 */
package com.evsanor.HelloRunner.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.Accounts;
import com.evsanor.HelloRunner.service.AccountsService;
import com.evsanor.HelloRunner.service.PersonalInfosService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.FileUtil;
import com.evsanor.HelloRunner.util.HttpUtil;
import com.evsanor.HelloRunner.util.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends BackendTestCase {

	private static final String MOBILE = "13912345678";

	@Test
	public void wizardCreatesTheOldAccountAndTheNextStartLoadsIt() throws Exception {
		Activity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		screen.findViewById(R.id.btn_identifyingCode_register).performClick();
		// With the phone field still empty, the code button is refused with a toast.
		assertEquals("手机号不能为空！", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.text_userName_register, MOBILE);
		screen.findViewById(R.id.btn_identifyingCode_register).performClick();
		// The code request is asynchronous, so the test waits for the sent toast before asking the
		// backend for the code it recorded for this number.
		waitFor(() -> "短信验证码已经发送，请注意查收！".equals(ShadowToast.getTextOfLatestToast()));
		type(screen, R.id.edit_pass_register, "secret1");
		type(screen, R.id.text_identifyingCode_register, backend.lastSmsCode(MOBILE));
		screen = next(screen, R.id.btn_next_register);

		screen.findViewById(R.id.img_famale_myinfo).performClick();
		screen = next(screen, R.id.btn_next_myinfo);

		screen.findViewById(R.id.text_birthday_age).performClick();
		ShadowLooper.idleMainLooper();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 4 is May: the screen shows 1992年05月20日, and the
		// stored birthday later reads 1992-5-20 without leading zeros.
		date.updateDate(1992, 4, 20);
		date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("1992年05月20日", text(screen, R.id.text_birthday_age));
		screen = next(screen, R.id.btn_next_age);

		assertEquals("170", text(screen, R.id.text_heightnum_height));
		View wheel = screen.findViewById(R.id.wheel_heihgt_height);
		// A tap on the wheel's last pixel row steps the height up by one, from the 170 default to
		// 171.
		tap(wheel, wheel.getHeight() - 1);
		assertEquals("171", text(screen, R.id.text_heightnum_height));
		screen = next(screen, R.id.btn_next_height);
		assertEquals("50", text(screen, R.id.text_weightnum_weight));
		screen = next(screen, R.id.btn_next_weight);

		screen.findViewById(R.id.img_head_perfect).performClick();
		// The second item of the head-photo dialog starts a picker for a result; the test answers
		// it with a URI to a 40 by 40 red PNG it wrote to the cache directory.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity perfect = shadowOf(screen);
		File picked = new File(screen.getCacheDir(), "picked.png");
		Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		photo.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picked));
		perfect.receiveResult(perfect.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picked)));
		Intent crop = perfect.getNextStartedActivityForResult().intent;
		// The screen then starts a crop request; the same PNG is written to
		// ImageUtils.cropImageUri's path so a file exists there when the crop result, carrying the
		// bitmap as its data extra, is delivered.
		photo.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(ImageUtils.cropImageUri.getPath()));
		perfect.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		AccountsService accounts = new AccountsService();
		type(screen, R.id.edit_nickname_perfect, "小红");
		screen.findViewById(R.id.btn_complete_perfect).performClick();
		// Completing is asynchronous; it counts as done once the screen has started MainActivity.
		waitFor(() -> {
			Intent started = perfect.getNextStartedActivity();
			return started != null && started.getComponent() != null
					&& started.getComponent().getClassName().equals(MainActivity.class.getName());
		});

		String id = AppConfig.accounts.ID;
		Accounts stored = accounts.GetAccountByKey(id);
		assertEquals(MOBILE, stored.Mobile);
		assertEquals("小红", stored.Nickname);
		assertEquals("1992-5-20", new PersonalInfosService().GetPersonalInfoByAccountKey2(id).Birthday);
		assertEquals("171", new PersonalInfosService().GetPersonalInfoByAccountKey2(id).Height);
		// The stored HeadPortrait name must resolve both on the image host and as a file under
		// FileUtil.filePath, so the picked photo was both uploaded and kept locally.
		byte[] head = HttpUtil.getImageBytes("http://img.runapp.example/" + stored.HeadPortrait);
		assertTrue(head != null && head.length > 0);
		assertTrue(new File(FileUtil.filePath(screen), stored.HeadPortrait).exists());

		// The next start loads the account from the local tables.
		AppConfig.accounts = new Accounts();
		// AppConfig.accounts was just replaced with an empty Accounts, so the ID and nickname
		// asserted next can only come from LoadActivity's own load. The gender is the female
		// choice made earlier and the weight is the untouched 50 default.
		Robolectric.buildActivity(LoadActivity.class).setup();
		assertEquals(id, AppConfig.accounts.ID);
		assertEquals("小红", AppConfig.accounts.Nickname);
		assertEquals("女", AppConfig.personalInfos.Gender);
		assertEquals("50", AppConfig.personalInfos.Weight);

		// The same phone again is refused.
		screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(screen, R.id.text_userName_register, MOBILE);
		screen.findViewById(R.id.btn_identifyingCode_register).performClick();
		waitFor(() -> "电话号码已经被注册，可以直接登录使用".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Clicks the screen's next button and starts the screen it opens, with its Intent. */
	private static Activity next(Activity screen, int button) {
		// getNextStartedActivity returns null when the click started nothing, and the getComponent
		// call below then fails with a NullPointerException.
		screen.findViewById(button).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		try {
			// The class is found by name and narrowed with asSubclass, so a started component that
			// is not an Activity fails with ClassCastException. A missing class becomes an
			// AssertionError, which keeps checked exceptions out of the helper's signature.
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Sends a down and an up at the same instant and point (x 10), so the view sees a tap rather
	 * than a drag.
	 */
	private static void tap(View view, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y, 0));
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
