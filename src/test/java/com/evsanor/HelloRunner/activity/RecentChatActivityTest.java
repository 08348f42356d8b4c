/*
 * Works through the chat screens against messages kept by AService: the recent list, a
 * conversation's list, group creation and the group list, notices, group settings, a run
 * invitation, and deleting a conversation. A single service instance logs in as the sender, sends,
 * and then logs in as the receiver, so what it keeps is what the receiving screens read. In this
 * test, a message of type "2" shows among the notices, and a type "1" message with a yue@ body
 * shows as an invitation. Each screen is built fresh and read through adapter views, and the
 * recent list is used again at the end, where its row is deleted.
 */
package com.evsanor.HelloRunner.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evsanor.HelloRunner.ASmack.AService;
import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.yuntongxun.chatting.ChattingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecentChatActivityTest extends BackendTestCase {

	@Test
	public void olderChatListsShowWhatIsKeptAndOpenTheirChats() throws Exception {
		// runner 20002 writes twice to 20001 through the chat service; 20001 signs in and receives them
		AService chat = Robolectric.buildService(AService.class).create().get();
		chat.Login("20002", "");
		chat.sendMessage("20001@helloRunner", "明天一起跑", "0");
		chat.sendMessage("20001@helloRunner", "六点老地方", "0");
		chat.sendMessage("20001@helloRunner", "周六跑团集合", "2");
		chat.Login("20001", "");

		RecentChatActivity recent = Robolectric.buildActivity(RecentChatActivity.class).setup().get();
		ListView list = (ListView) recent.findViewById(R.id.recent_listview);
		// The row stays -1 if 20002 is missing, in which case the next text call fails.
		int row = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if ("20002".equals(text(list, i, R.id.recent_list_item_name))) {
				row = i;
			}
		}
		assertEquals("六点老地方", text(list, row, R.id.recent_list_item_msg));
		// The unread count is 2, not 3, because the type "2" message is not counted here; it
		// appears among the notices instead.
		assertEquals("2", text(list, row, R.id.recent_list_item_unread));
		list.performItemClick(null, row, row);
		Intent opened = shadowOf(recent).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("20002", opened.getStringExtra(ChatActivity.INTENT_EXTRA_USERNAME));

		// the chat list shows the kept conversation and its row opens the IM chat with that runner
		ChatActivity chats = Robolectric.buildActivity(ChatActivity.class, opened).setup().get();
		ListView chatList = (ListView) chats.findViewById(R.id.recent_listview);
		// The same row index is used in the chat list as in the recent list.
		assertEquals("20002", text(chatList, row, R.id.recent_list_item_name));
		assertEquals("六点老地方", text(chatList, row, R.id.recent_list_item_msg));
		chatList.performItemClick(null, row, row);
		opened = shadowOf(chats).getNextStartedActivity();
		assertEquals(ChattingActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("20002", opened.getStringExtra("recipients"));

		// creating a group needs all its fields; two groups created show in the group list, whose row opens the group's chat
		for (String name : new String[]{"晨跑团", "夜跑团"}) {
			CreateGroupChatActivity create = Robolectric.buildActivity(CreateGroupChatActivity.class).setup().get();
			((TextView) create.findViewById(R.id.group_name)).setText(name);
			((TextView) create.findViewById(R.id.group_notice)).setText("每周三次");
			// Create stays disabled until the group class is filled in as well.
			assertEquals(false, create.findViewById(R.id.btn_create).isEnabled());
			((TextView) create.findViewById(R.id.group_class)).setText("跑步");
			create.findViewById(R.id.btn_create).performClick();
			assertEquals(true, create.isFinishing());
			// The short sleep gives the two groups different creation times; the list then shows
			// the later one, 夜跑团, at position 0.
			Thread.sleep(5);
		}
		GroupChatActivity groups = Robolectric.buildActivity(GroupChatActivity.class).setup().get();
		ListView groupList = (ListView) groups.findViewById(R.id.groupchat_listview);
		assertEquals(2, groupList.getAdapter().getCount());
		assertEquals("晨跑团", text(groupList, 1, R.id.groupchat_msg));
		groupList.performItemClick(null, 0, 0);
		opened = shadowOf(groups).getNextStartedActivity();
		// A group chat is opened with type "1" and the group's name as recipients.
		assertEquals("1", opened.getStringExtra("type"));
		assertEquals("夜跑团", opened.getStringExtra("recipients"));

		// notices kept by the chat service show, a row tells to look; the group settings list their options
		TongZhiActivity notices = Robolectric.buildActivity(TongZhiActivity.class).setup().get();
		ListView noticeList = (ListView) notices.findViewById(R.id.tongzhi_listview);
		assertEquals("周六跑团集合", text(noticeList, 0, R.id.tongzhi_msg));
		noticeList.performItemClick(null, 0, 0);
		// Tapping a notice row only shows the 点击查看 toast.
		assertEquals("点击查看", ShadowToast.getTextOfLatestToast());
		GroupChatSettingActivity settings = Robolectric.buildActivity(GroupChatSettingActivity.class).setup().get();
		ListView options = (ListView) settings.findViewById(R.id.group_chat_set_list);
		assertEquals(View.VISIBLE, options.getAdapter().getView(0, null, options).findViewById(R.id.kaiguan).getVisibility());

		// an invitation to run kept by the chat service shows with the inviter's name and opens her profile
		String b = oldAccount("13400000002", "阿乙", "女", "1992-05-01").ID;
		String a = oldAccount("13400000001", "阿甲", "男", "1990-03-01").ID;
		chat.Login(b, "");
		// The body names the inviter, b, and the type is "1"; this is sent by b and then read
		// after logging in as a.
		chat.sendMessage(a + "@helloRunner", "yue@" + b + "@helloRunner", "1");
		chat.Login(a, "");
		Message2Activity invites = Robolectric.buildActivity(Message2Activity.class).setup().get();
		ListView rows = (ListView) invites.findViewById(R.id.listview);
		// Measuring and laying out at 480×800 makes the ListView create its child views, which
		// getChildAt(0) needs.
		rows.measure(0, 0);
		rows.layout(0, 0, 480, 800);
		View invite = rows.getChildAt(0);
		// The title is filled in later with the inviter's name, so it is awaited.
		waitFor(() -> "“阿乙”想约你一起跑步，约不？".equals(((TextView) invite.findViewById(R.id.title)).getText().toString()));
		invite.findViewById(R.id.buttonmessage1).performClick();
		opened = shadowOf(invites).getNextStartedActivity();
		assertEquals(b, opened.getStringExtra("otherId"));
		assertEquals(XiangqingActivity.YUE, opened.getStringExtra("type"));

		// deleting the conversation removes it
		list.getAdapter().getView(row, null, list).findViewById(R.id.recent_del_btn).performClick();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			assertEquals(false, "20002".equals(text(list, i, R.id.recent_list_item_name)));
		}
	}

	private static String text(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}
}
