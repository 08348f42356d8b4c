/*
 * Checks the follow lists that AttentionActivity shows, with real rows in the test backend. Three
 * accounts are created, and two of them are made fans of the signed-in one. The test then follows
 * a fan back from the fans list and unfollows him from the follows list. Last, it opens his
 * profile from the fans row and checks that following him, chatting, viewing his posts and
 * inviting him to run each have their effect. The fans and follows screens stay alive together, so
 * the profile is opened from a row of the earlier screen.
 */
package com.evsanor.HelloRunner.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.Accounts;
import com.evsanor.HelloRunner.model.UserFriend;
import com.evsanor.HelloRunner.service.ChatContentService;
import com.evsanor.HelloRunner.service.UserFriendSevice;
import com.evsanor.HelloRunner.util.AppConfig;

import com.evsanor.HelloRunner.DT.xlistviewtest.XListActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AttentionActivityTest extends BackendTestCase {

	@Test
	public void fansFollowsAndARunnersProfile() throws Exception {
		// oldAccount is assumed to sign in the last account it creates, since "me" is the third
		// call and is treated as the current user below.
		Accounts qiang = oldAccount("13900000011", "阿强", "男", "1988-2-3");
		Accounts ming = oldAccount("13900000012", "阿明", "男", "1990-7-8");
		Accounts me = oldAccount("13900000013", "小红", "女", "1992-5-20");
		UserFriendSevice friends = new UserFriendSevice();
		// Each row stores me as AccountId and the fan as FriendId; the follow-back check below
		// reads a row keyed the other way round (qiang, me).
		for (Accounts fan : new Accounts[] {qiang, ming}) {
			UserFriend follow = new UserFriend();
			follow.AccountId = me.ID;
			follow.FriendId = fan.ID;
			friends.CreateUserFriend(follow);
		}

		// My fans, newest first; I follow 阿强 back.
		Activity fans = list("fans");
		assertEquals("粉丝", text(fans, R.id.text_title_attention));
		assertEquals("阿明", rowText(fans, 0, R.id.textView_nicheng));
		assertEquals("阿强", rowText(fans, 1, R.id.textView_nicheng));
		Button followBack = (Button) row(fans, 1).findViewById(R.id.btn_quxiao);
		assertEquals("关注", followBack.getText().toString());
		followBack.performClick();
		// Following back is an asynchronous backend call, so the test polls for the new row before
		// it checks the button label.
		waitFor(() -> friends.GetUserFriendByAccountKeyAndFriendKey(qiang.ID, me.ID) != null);
		assertEquals("取消", followBack.getText().toString());

		// My follows: 阿强; unfollow him there.
		Activity follows = list("guanzhu");
		assertEquals("阿强", rowText(follows, 0, R.id.textView_nicheng));
		row(follows, 0).findViewById(R.id.btn_quxiao).performClick();
		// The row written by follow-back is removed again. This leaves the profile's 关注 button
		// unfollowed for the steps below.
		waitFor(() -> friends.GetUserFriendByAccountKeyAndFriendKey(qiang.ID, me.ID) == null);

		// 阿强's profile from my fans: follow him, invite him to run, chat, his posts.
		((ListView) fans.findViewById(R.id.list_activities_attention)).performItemClick(row(fans, 1), 2, 0);
		Intent open = shadowOf(fans).getNextStartedActivity();
		assertEquals(qiang.ID, open.getStringExtra("otherId"));
		Activity profile = Robolectric.buildActivity(XiangqingActivity.class, open).setup().get();
		// The profile loads its details asynchronously, so the name is polled rather than read at
		// once.
		waitFor(() -> "阿强".equals(text(profile, R.id.xingming_xy)));
		assertEquals("关注", text(profile, R.id.guanzhu));
		profile.findViewById(R.id.guanzhu).performClick();
		waitFor(() -> "关注成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已关注", text(profile, R.id.guanzhu));
		// The follow just made is found by reading qiang's rows, where the signed-in account
		// appears as FriendId.
		List<UserFriend> hisFans = friends.GetUserFriendsByAccountKey(qiang.ID, "0", "0", "NO");
		assertEquals(me.ID, hisFans.get(0).FriendId);

		profile.findViewById(R.id.liaotian).performClick();
		assertEquals(ChatActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
		profile.findViewById(R.id.textView1).performClick();
		Intent posts = shadowOf(profile).getNextStartedActivity();
		assertEquals(XListActivity_.class.getName(), posts.getComponent().getClassName());
		assertEquals(qiang.ID, posts.getStringExtra("AccountsID"));
		// The run invite adds no backend row. It stores a chat message locally: type "1",
		// addressed to qiang's chat id, with a body of "yue@" plus my chat id.
		profile.findViewById(R.id.yue).performClick();
		assertEquals("消息已发送，等待对方回复！", ShadowToast.getTextOfLatestToast());
		Cursor invites = new ChatContentService().SQLliteQuery(profile, "jid = ? and type = ?",
				new String[] {qiang.ID + AppConfig.chatAccountEnd, "1"});
		assertTrue(invites.moveToFirst());
		assertEquals("yue@" + me.ID + AppConfig.chatAccountEnd, invites.getString(invites.getColumnIndex("message")));
	}

	/** AttentionActivity as the 我的 page opens it: "guanzhu" (my follows) or "fans". */
	private Activity list(String type) throws Exception {
		Intent intent = new Intent().putExtra("type", type);
		Activity screen = Robolectric.buildActivity(AttentionActivity.class, intent).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.list_activities_attention);
		// Waits until the adapter holds more than its header and footer views, which means at
		// least one loaded data row.
		waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		return screen;
	}

	private static android.view.View row(Activity screen, int index) {
		ListView list = (ListView) screen.findViewById(R.id.list_activities_attention);
		// Runs pending main-looper work so that the list has laid out its children before
		// getChildAt reads them.
		ShadowLooper.idleMainLooper();
		// getChildAt indexes visible child views, headers included, so the header count is added
		// to the data index; a row that isn't laid out comes back as null.
		return list.getChildAt(list.getHeaderViewsCount() + index);
	}

	private static String rowText(Activity screen, int index, int id) {
		return ((TextView) row(screen, index).findViewById(id)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
