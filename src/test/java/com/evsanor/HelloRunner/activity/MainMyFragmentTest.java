/*
 * Tests the 我的 page on the main screen, which shows the old-style account. The first test seeds
 * three accounts, two follow rows and two posts. It checks the page's nickname, counts and
 * picture, the screen each entry starts, and a profile edit that is saved to the backend. After
 * the in-memory account is cleared and LoadActivity runs, the page and editor show the edited
 * values again. The second test opens the page with an empty account and builds the medal screens
 * and a few others that are started directly.
 */
package com.evsanor.HelloRunner.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.Accounts;
import com.evsanor.HelloRunner.model.Dynamic;
import com.evsanor.HelloRunner.model.PersonalInfos;
import com.evsanor.HelloRunner.model.UserFriend;
import com.evsanor.HelloRunner.service.AccountsService;
import com.evsanor.HelloRunner.service.DynamicService;
import com.evsanor.HelloRunner.service.PersonalInfosService;
import com.evsanor.HelloRunner.service.UserFriendSevice;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.StringUtil;

import com.evsanor.HelloRunner.DT.xlistviewtest.XListActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainMyFragmentTest extends BackendTestCase {

	@Test
	public void myPageShowsMyOldAccountAndEditsIt() throws Exception {
		Accounts fan1 = oldAccount("13900000001", "阿强", "男", "1988-2-3");
		Accounts fan2 = oldAccount("13900000002", "阿明", "男", "1990-7-8");
		// The third account is the one the page shows.
		Accounts me = oldAccount("13900000003", "521", "女", "1992-5-20");
		// Two rows with this account as AccountId and the others as FriendId. The page counts them
		// as 2 on text_fensi_my, while text_guanzhu_my stays at 0.
		for (Accounts fan : new Accounts[] {fan1, fan2}) {
			UserFriend follow = new UserFriend();
			follow.AccountId = me.ID;
			follow.FriendId = fan.ID;
			new UserFriendSevice().CreateUserFriend(follow);
		}

		for (String words : new String[] {"晨跑五公里", "夜跑十公里"}) {
			Dynamic post = new Dynamic();
			post.AccountID = me.ID;
			post.Content = words;
			new DynamicService().CreateDynamic(StringUtil.reflect(post));
		}

		Activity main = openMyPage();
		assertEquals("521", text(main, R.id.text_nickname_my));
		// The counts arrive later, so the test waits for them; the nickname is already set when
		// the page opens.
		waitFor(() -> "2".equals(text(main, R.id.text_dongtai_my)));
		waitFor(() -> "2".equals(text(main, R.id.text_fensi_my)));
		assertEquals("0", text(main, R.id.text_guanzhu_my));
		assertNotNull(((ImageView) main.findViewById(R.id.img_head_my)).getDrawable());

		ShadowActivity shadow = shadowOf(main);
		// Each pair links a view to the screen its click must start. The follow and fan counts
		// both start the same screen.
		Object[][] links = {{R.id.recod, ActivityRecordActivity.class}, {R.id.photos, UploadPictureActivity.class},
				{R.id.seted, SetActivity.class}, {R.id.successed, HelpActivity.class},
				{R.id.text_guanzhu_my, AttentionActivity.class}, {R.id.text_fensi_my, AttentionActivity.class},
				{R.id.WoDedongtai, XListActivity_.class}};
		for (Object[] link : links) {
			main.findViewById((Integer) link[0]).performClick();
			assertEquals(((Class<?>) link[1]).getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		}
		// The coach entry starts its screen only later, so it is polled with peek before being
		// taken.
		main.findViewById(R.id.coach).performClick();
		waitFor(() -> shadow.peekNextStartedActivity() != null);
		assertEquals(CoachListActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

		main.findViewById(R.id.img_bianji_my).performClick();
		Intent edit = shadow.getNextStartedActivity();
		Activity personal = Robolectric.buildActivity(PersonalActivity.class, edit).setup().get();
		// An empty nickname is refused with a toast.
		type(personal, R.id.personal_nickname, "");
		personal.findViewById(R.id.personal_save).performClick();
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		type(personal, R.id.personal_nickname, "小红红");
		type(personal, R.id.personal_height, "168");
		personal.findViewById(R.id.personal_save).performClick();
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("小红红", new AccountsService().GetAccountByKey(me.ID).Nickname);
		assertEquals(0, new AccountsService().GetAccountByKey(me.ID).UserType); // a runner, whatever her name
		assertEquals("168", new PersonalInfosService().GetPersonalInfoByAccountKey2(me.ID).Height);
		// The editor's result code is handed back to the page, which must then show the new
		// nickname.
		shadow.receiveResult(edit, shadowOf(personal).getResultCode(), null);
		assertEquals("小红红", text(main, R.id.text_nickname_my));

		// Shown again: the next start loads the edited account, and the 我的 page and the editor show it.
		AppConfig.accounts = new Accounts();
		// Both in-memory copies are emptied, so only the load in LoadActivity can bring the edited
		// values back.
		AppConfig.personalInfos = new PersonalInfos();
		Robolectric.buildActivity(LoadActivity.class).setup();
		assertEquals("小红红", text(openMyPage(), R.id.text_nickname_my));
		// An editor rebuilt from the same intent must now show the saved height.
		personal = Robolectric.buildActivity(PersonalActivity.class, edit).setup().get();
		assertEquals("168", text(personal, R.id.personal_height));
	}

	@Test
	public void myPageWithoutAnOldAccountAndTheHostStartedScreens() throws Exception {
		AppConfig.accounts = new Accounts();
		openMyPage();

		// Achievement opens the medal list, which opens one medal's page with the medal's key in
		// the "medal" extra.
		Activity achievement = Robolectric.buildActivity(MyAchievementActivity.class).setup().get();
		achievement.findViewById(R.id.my_achievement_medal).performClick();
		Activity medals = Robolectric.buildActivity(MyMedalActivity.class,
				shadowOf(achievement).getNextStartedActivity()).setup().get();
		medals.findViewById(R.id.my_medal_a_realm).performClick();
		Activity medal = Robolectric.buildActivity(MyMedalParticularsActivity.class,
				shadowOf(medals).getNextStartedActivity()).setup().get();
		assertEquals("a_realm", medal.getIntent().getStringExtra("medal"));
		// Built only to check that it starts; nothing on it is asserted.
		Robolectric.buildActivity(PersonalotherActivity.class).setup();
		assertEquals("跑友", text(Robolectric.buildActivity(NearbyActivity.class).setup().get(), R.id.text_pao_nearby));
	}

	/** The main screen with its 我的 tab chosen. */
	private static Activity openMyPage() {
		// Idles the main looper after the tab click so the tab's views are in place before callers
		// read them.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_my).performClick();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		return main;
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
