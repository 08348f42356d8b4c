/*
 * Covers the runner profile card, CoachInformationActivity, for both another user and the owner.
 * Users are registered and signed in through the backend. A profile is reached the way the app
 * reaches it: a search result passed as the "personInfoVO" extra, or the side menu's avatar. The
 * tests cover the friend request and its acceptance path to chat, editing one's own nickname, and
 * editing coach data. Shared helpers drive the list-row edit dialogs and wait on Handler-based
 * service callbacks.
 */
package com.evsanor.HelloRunner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.PersonInfoVO;
import com.evsanor.HelloRunner.service.UserService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.yuntongxun.chatting.ChattingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CoachInformationActivityTest extends BackendTestCase {

	@Test
	public void addsFriendPreviewsAvatarAndChats() throws Exception {
		register("13900000011", "pw1234", "张三");
		String zhang = AppConfig.userContract.userId;
		// Registering also signs in, so after this line the current user is 李四 while zhang holds
		// 张三's id.
		register("13900000012", "pw1234", "李四");

		// 李四 opens 张三's card as the runners page does
		CoachInformationActivity profile = open(find(zhang), "");
		assertEquals("张三", text(profile, R.id.coach_information_nick));
		assertEquals("ID:" + zhang, text(profile, R.id.coach_information_name));
		// The chat button stays hidden on a card for someone who is not yet a friend.
		assertEquals(View.GONE, profile.findViewById(R.id.chat).getVisibility());
		profile.findViewById(R.id.coach_information_friending).performClick();
		waitFor(() -> "发送添加好友请求成功！".equals(ShadowToast.getTextOfLatestToast()));
		profile.findViewById(R.id.coach_information_head_img).performClick();
		Intent preview = Shadows.shadowOf(profile).getNextStartedActivity();
		assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
		// Building the preview screen checks only that it starts with the intent it was given.
		Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup();

		// 张三 finds the request among his friends, and from its row opens 李四's profile to chat
		login("13900000011", "pw1234");
		MyFriendActivity friends = clickSideMenu(1, MyFriendActivity.class);
		android.widget.ListView requests = (android.widget.ListView) friends.findViewById(R.id.friend_request_list);
		// Waits for the adapter to exist and to hold exactly the one pending request from 李四.
		waitFor(() -> requests.getAdapter() != null && requests.getAdapter().getCount() == 1);
		// The row is built straight from the adapter, so it can be tapped without the list being
		// laid out.
		View row = requests.getAdapter().getView(0, null, requests);
		assertEquals("李四", ((TextView) row.findViewById(R.id.friend_request_list_nickname)).getText().toString());
		row.performClick();
		Intent li = Shadows.shadowOf(friends).getNextStartedActivity();
		profile = Robolectric.buildActivity(CoachInformationActivity.class, li).setup().get();
		assertEquals("李四", text(profile, R.id.coach_information_nick));
		profile.findViewById(R.id.chat).performClick();
		Intent chat = Shadows.shadowOf(profile).getNextStartedActivity();
		assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
		// The chat is addressed to the userId of the profile that was passed in.
		assertEquals(((PersonInfoVO) li.getSerializableExtra("personInfoVO")).userId, chat.getStringExtra("recipients"));
	}

	@Test
	public void editsOwnProfileThatOthersThenSee() throws Exception {
		register("13900000013", "pw1234", "李四");
		register("13900000014", "pw1234", "张三");
		// The last registration leaves 张三 signed in, so the side menu opens his own card.
		String zhang = AppConfig.userContract.userId;

		// the side menu's avatar opens my own profile
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.slidingPersonalInfoFragment.getView().findViewById(R.id.fragment_sliding_person_nalinfo_rela).performClick();
		CoachInformationActivity profile = Robolectric.buildActivity(CoachInformationActivity.class,
				Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
		profile.findViewById(R.id.coach_information_modified).performClick();
		Intent edit = Shadows.shadowOf(profile).getNextStartedActivity();
		PersonalDataModifyActivity modify = Robolectric.buildActivity(PersonalDataModifyActivity.class, edit).setup().get();
		android.widget.ListView rows = (android.widget.ListView) modify.findViewById(R.id.personal_data_modify_list);
		// The first row of the personal data list is the nickname.
		editFirstRow(rows, "张三丰");
		modify.findViewById(R.id.personal_data_modify_save).performClick();
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		// Hands the editor's result back to the profile by hand, with result code 200, because a
		// started activity's result does not reach its caller on its own in this test. The profile
		// then refreshes its nickname.
		Shadows.shadowOf(profile).receiveResult(edit, 200, Shadows.shadowOf(modify).getResultIntent());
		assertEquals("张三丰", text(profile, R.id.coach_information_nick));

		login("13900000013", "pw1234");
		// 李四 reads the new name through search, which shows that the edit was saved in the
		// backend, not only on screen.
		assertEquals("张三丰", find(zhang).nickName);
	}

	@Test
	public void coachEditsCoachData() throws Exception {
		register("13900000015", "pw1234", "张三");
		String zhang = AppConfig.userContract.userId;
		com.evsanor.HelloRunner.model.CoachInformationInfo applied = new com.evsanor.HelloRunner.model.CoachInformationInfo();
		applied.price = 200;
		applied.runAge = 5;
		applied.experience = "上海马拉松";
		// A one-element array lets the anonymous Handler record the message code, since locals it
		// captures must be effectively final.
		final int[] what = {0};
		new com.evsanor.HelloRunner.service.CoachService().coachCreat(zhang, applied, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				what[0] = msg.what;
			}
		});
		waitFor(() -> what[0] == 1000);

		CoachInformationActivity profile = open(find(zhang), "");
		profile.findViewById(R.id.coach_img).performClick();
		CoachInfoModifyActivity modify = Robolectric.buildActivity(CoachInfoModifyActivity.class,
				Shadows.shadowOf(profile).getNextStartedActivity()).setup().get();
		android.widget.ListView rows = (android.widget.ListView) modify.findViewById(R.id.coach_info_list);
		// The rows are tagged coach0, coach1 and so on. coach0 shows the price, which is loaded
		// asynchronously, so it is polled until the applied 200 appears.
		waitFor(() -> "200".equals(((TextView) rows.findViewWithTag("coach0")).getText().toString()));
		editFirstRow(rows, "300");
		modify.findViewById(R.id.save).performClick();
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

		// A second editor built from the same intent reloads from the backend, so 300 here shows
		// that the save persisted.
		CoachInfoModifyActivity again = Robolectric.buildActivity(CoachInfoModifyActivity.class,
				modify.getIntent()).setup().get();
		android.widget.ListView shown = (android.widget.ListView) again.findViewById(R.id.coach_info_list);
		waitFor(() -> "300".equals(((TextView) shown.findViewWithTag("coach0")).getText().toString()));
		// The experience in coach2 is unchanged by the price edit.
		assertEquals("上海马拉松", ((TextView) shown.findViewWithTag("coach2")).getText().toString());
	}

	/** Taps a list's first row and types the new value into the dialog it opens. */
	private static void editFirstRow(android.widget.ListView rows, String value) {
		// Uses the laid-out child 0, so the list must already have rendered its first row.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		findEdit(dialog.getWindow().getDecorView()).setText(value);
		dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the dialog's positive button posted to the main looper, so the edit is
		// applied before the caller continues.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
	}

	private static android.widget.EditText findEdit(View view) {
		// Searches depth first and returns the first EditText in child order, or null if there is
		// none.
		if (view instanceof android.widget.EditText) {
			return (android.widget.EditText) view;
		}
		// The instanceof check in the loop condition stops the walk at leaf views that are not
		// groups.
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			android.widget.EditText found = findEdit(((android.view.ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The runner with that number, as the runners page's search gets it (user/PersonInfoBySearch). */
	private static PersonInfoVO find(String number) throws Exception {
		// The search callback writes msg.obj into this holder, and the wait polls it until it is
		// non-null.
		final PersonInfoVO[] found = {null};
		// The search runs as the current user, so the caller decides who is looking by signing in
		// first.
		new UserService().PersonInfoBySearch(AppConfig.userContract.userId, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				found[0] = (PersonInfoVO) msg.obj;
			}
		}, number);
		waitFor(() -> found[0] != null);
		return found[0];
	}

	private static CoachInformationActivity open(PersonInfoVO person, String entrance) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("personInfoVO", person);
		bundle.putString("entrance", entrance);
		// The caller's entrance string is passed through unchanged; the tests use "", the way the
		// runners page opens a card.
		Intent intent = new Intent().putExtras(bundle);
		return Robolectric.buildActivity(CoachInformationActivity.class, intent).setup().get();
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
