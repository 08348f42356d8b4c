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
		chat.Login("20001", "");

		RecentChatActivity recent = Robolectric.buildActivity(RecentChatActivity.class).setup().get();
		ListView list = (ListView) recent.findViewById(R.id.recent_listview);
		int row = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if ("20002".equals(text(list, i, R.id.recent_list_item_name))) {
				row = i;
			}
		}
		assertEquals("六点老地方", text(list, row, R.id.recent_list_item_msg));
		assertEquals("2", text(list, row, R.id.recent_list_item_unread));
		list.performItemClick(null, row, row);
		Intent opened = shadowOf(recent).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("20002", opened.getStringExtra(ChatActivity.INTENT_EXTRA_USERNAME));

		// the chat list's row opens the IM chat; the group list's row opens the group's chat
		ChatActivity chats = Robolectric.buildActivity(ChatActivity.class, opened).setup().get();
		((ListView) chats.findViewById(R.id.recent_listview)).performItemClick(null, 0, 0);
		assertEquals(ChattingActivity.class.getName(), shadowOf(chats).getNextStartedActivity().getComponent().getClassName());
		GroupChatActivity groups = Robolectric.buildActivity(GroupChatActivity.class).setup().get();
		((ListView) groups.findViewById(R.id.groupchat_listview)).performItemClick(null, 0, 0);
		assertEquals("1", shadowOf(groups).getNextStartedActivity().getStringExtra("type"));

		// notices: a row tells to look; creating a group needs its fields; the group settings list its options
		TongZhiActivity notices = Robolectric.buildActivity(TongZhiActivity.class).setup().get();
		((ListView) notices.findViewById(R.id.tongzhi_listview)).performItemClick(null, 0, 0);
		assertEquals("点击查看", ShadowToast.getTextOfLatestToast());
		CreateGroupChatActivity create = Robolectric.buildActivity(CreateGroupChatActivity.class).setup().get();
		assertEquals(false, create.findViewById(R.id.btn_create).isEnabled());
		GroupChatSettingActivity settings = Robolectric.buildActivity(GroupChatSettingActivity.class).setup().get();
		ListView options = (ListView) settings.findViewById(R.id.group_chat_set_list);
		assertEquals(View.VISIBLE, options.getAdapter().getView(0, null, options).findViewById(R.id.kaiguan).getVisibility());

		// an invitation to run kept by the chat service shows with the inviter's name and opens her profile
		String b = oldAccount("13400000002", "阿乙", "女", "1992-05-01").ID;
		String a = oldAccount("13400000001", "阿甲", "男", "1990-03-01").ID;
		chat.Login(b, "");
		chat.sendMessage(a + "@helloRunner", "yue@" + b + "@helloRunner", "1");
		chat.Login(a, "");
		Message2Activity invites = Robolectric.buildActivity(Message2Activity.class).setup().get();
		ListView rows = (ListView) invites.findViewById(R.id.listview);
		rows.measure(0, 0);
		rows.layout(0, 0, 480, 800);
		View invite = rows.getChildAt(0);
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
