/*
 * Opens each settings sub-screen from one SetActivity and checks that choices made there survive
 * reopening. row taps a row on that shared instance and builds whatever it started, so every
 * reopen is a fresh screen reading the stored state. The user must be registered and logged in
 * first, with user info fetched, because the bind screen shows the user id and phone. The binding
 * part ends by proving the stored binding through a third-party login.
 */
package com.evsanor.HelloRunner.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.customcontrol.GuideActivity;
import com.evsanor.HelloRunner.model.LoginVO;
import com.evsanor.HelloRunner.service.RegisterService;
import com.evsanor.HelloRunner.util.AppConfig;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest extends BackendTestCase {

	/**
	 * Shared with row, so it must be built before any row call.
	 */
	private Activity set;

	@Test
	public void settingsScreensShowAndKeepTheirChoices() throws Exception {
		register("13900000006", "secret1", "阿跑");
		login("13900000006", "secret1");
		RegisterService.getUserInfo(AppConfig.userContract.userId);
		set = Robolectric.buildActivity(SetActivity.class).setup().get();

		Activity bind = row(R.id.set_account_bind);
		assertEquals(AppConfig.userContract.userId, text(bind, R.id.peipao_id));
		assertEquals("13900000006", ((EditText) bind.findViewById(R.id.telephone_num)).getText().toString());
		assertEquals("绑定", text(bind, R.id.bind_qq));
		// Setting ShareSDK platform users for QQ and Weibo lets those bind buttons complete;
		// WeChat gets none and is checked to stay unbound.
		ShareSDK.setPlatformUser(QQ.NAME, "qq-0606", "QQ阿跑", "m", "");
		ShareSDK.setPlatformUser(SinaWeibo.NAME, "wb-0606", "微博阿跑", "m", "");
		bind.findViewById(R.id.bind_qq).performClick();
		waitFor(() -> "解除绑定".equals(text(bind, R.id.bind_qq)));
		bind.findViewById(R.id.bind_sina).performClick();
		waitFor(() -> "解除绑定".equals(text(bind, R.id.bind_sina)));
		Activity reopened = row(R.id.set_account_bind);
		assertEquals("解除绑定", text(reopened, R.id.bind_qq));
		assertEquals("解除绑定", text(reopened, R.id.bind_sina));
		assertEquals("绑定", text(reopened, R.id.bind_wechat));

		Activity remind = row(R.id.set_message_remind);
		// The marker stays hidden until a reminder setting is changed; after the switch is
		// flipped, a reopened screen shows it.
		assertEquals(View.GONE, remind.findViewById(R.id.img_gai).getVisibility());
		((ListView) remind.findViewById(R.id.message_reminding_list)).getChildAt(0).findViewById(R.id.kaiguan).performClick();
		assertEquals("自定义个人设置", ShadowToast.getTextOfLatestToast());
		idle(2);
		remind = row(R.id.set_message_remind);
		assertEquals(View.VISIBLE, remind.findViewById(R.id.img_gai).getVisibility());

		Activity privacy = row(R.id.set_privacy);
		ImageView first = (ImageView) privacy.findViewById(R.id.kg1_img);
		first.performClick();
		// Tapping the first switch swaps its image to the open mipmap at once, before anything is
		// saved.
		assertEquals(R.mipmap.dakai, shadowOf(first.getDrawable()).getCreatedFromResId());
		privacy.findViewById(R.id.kg3_img).performClick();
		privacy.findViewById(R.id.save_tv).performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("你确定保存吗", text(dialog, R.id.msg));
		dialog.findViewById(R.id.dialog_ok).performClick();
		// After the save is confirmed, a fresh screen shows switches 1 and 3 open and the
		// untouched switch 2 closed.
		privacy = row(R.id.set_privacy);
		assertEquals(R.mipmap.dakai, shadowOf(((ImageView) privacy.findViewById(R.id.kg1_img)).getDrawable()).getCreatedFromResId());
		assertEquals(R.mipmap.guanbi, shadowOf(((ImageView) privacy.findViewById(R.id.kg2_img)).getDrawable()).getCreatedFromResId());
		assertEquals(R.mipmap.dakai, shadowOf(((ImageView) privacy.findViewById(R.id.kg3_img)).getDrawable()).getCreatedFromResId());

		Activity about = row(R.id.set_about);
		about.findViewById(R.id.wechat_num_rl).performClick();
		assertEquals("已经复制到粘贴板", ShadowToast.getTextOfLatestToast());
		// The clipboard must hold exactly the text shown in peipaoapp_tv.
		assertEquals(text(about, R.id.peipaoapp_tv), ((ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE))
				.getPrimaryClip().getItemAt(0).getText().toString());
		about.findViewById(R.id.custom_agreement_rl).performClick();
		assertEquals(YueshuActivity.class, startedScreen().getClass());
		about.findViewById(R.id.wel_rl).performClick();
		assertEquals(GuideActivity.class, startedScreen().getClass());

		// the stand-in keeps the binding: a later 微博 login of that platform user reaches this account
		String phoneUser = AppConfig.userContract.userId;
		// initLoginVO builds the rest of the request from the screen's context. With type 1 and
		// the bound Weibo id, the login must return 0000 and leave userId equal to the phone
		// user's.
		LoginVO weibo = RegisterService.initLoginVO(set);
		weibo.otherloginId = "wb-0606";
		weibo.otherloginType = 1;
		assertEquals("0000", RegisterService.thirdLogin(weibo).code);
		assertEquals(phoneUser, AppConfig.userContract.userId);
	}

	/** Taps a row of the settings screen and opens what it starts. */
	private Activity row(int id) throws Exception {
		// Clicks on the shared set screen, then builds and returns the screen that the click
		// started.
		set.findViewById(id).performClick();
		return startedScreen();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
