/*
 * Sends chat messages between two registered users on one device and checks the conversation list
 * from each side. A opens a chat with B the way a profile does and sends two messages. B signs in,
 * sees the conversation with two unread, opens it from the list and replies. Back as A, the reply
 * shows as one unread until the chat is opened. The helpers build a chat screen for a recipient,
 * send text, lay a list out and read a row's text.
 */
package com.evsanor.HelloRunner.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.yuntongxun.chatting.ChattingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class Message1ActivityTest extends BackendTestCase {

	@Test
	public void messagesReachTheOtherUserWithUnreadCounts() throws Exception {
		register("13900000002", "pw2", "B");
		// register leaves the new user current, so B's id is taken before A registers and becomes
		// the sender.
		String b = UserContract.getInstance(CatchExcep.getContext()).userId;
		register("13900000001", "pw1", "A");
		String a = UserContract.getInstance(CatchExcep.getContext()).userId;

		// A opens a chat with B as a profile's 聊天 does, and sends two messages (an empty one is not sent)
		ActivityController<ChattingActivity> screen = open(b);
		ChattingActivity chat = screen.get();
		// A message of only spaces is not sent, so the chat list counts the two real messages.
		send(chat, "  ");
		send(chat, "你好");
		send(chat, "明天跑步吗");
		assertEquals(2, list(chat, R.id.chatting_list).getCount());
		// The chat screen is taken through pause, stop and destroy before the user is switched, so
		// the next account starts without it open.
		screen.pause().stop().destroy();

		// B signs in on this phone: the conversation with A shows both messages unread
		login("13900000002", "pw2");
		Message1Activity messages = clickSideMenu(2, Message1Activity.class);
		ListView conversations = list(messages, R.id.conversation_list);
		// Unread conversations are titled with the other user's id followed by "  (n条未读)", and the
		// second line shows the latest message.
		assertEquals(a + "  (2条未读)", row(conversations, 0, android.R.id.text1));
		assertEquals("明天跑步吗", row(conversations, 0, android.R.id.text2));
		Shadows.shadowOf(conversations).performItemClick(0);
		Intent opened = Shadows.shadowOf(messages).getNextStartedActivity();
		// Tapping a conversation starts ChattingActivity with the other user's id in "recipients",
		// the same extra open() sets.
		assertEquals(a, opened.getStringExtra("recipients"));
		screen = Robolectric.buildActivity(ChattingActivity.class, opened).setup();
		assertEquals(2, list(screen.get(), R.id.chatting_list).getCount());
		send(screen.get(), "好的");
		screen.pause().stop().destroy();

		// back with A: B's reply arrives, one unread
		login("13900000001", "pw1");
		messages = Robolectric.buildActivity(Message1Activity.class).setup().get();
		conversations = list(messages, R.id.conversation_list);
		assertEquals(1, conversations.getCount());
		assertEquals(b + "  (1条未读)", row(conversations, 0, android.R.id.text1));
		assertEquals("好的", row(conversations, 0, android.R.id.text2));
		// Opening the chat clears the unread count, so the list rebuilt afterwards titles the
		// conversation with the bare id.
		chat = open(b).get();
		assertEquals(3, list(chat, R.id.chatting_list).getCount());
		conversations = list(Robolectric.buildActivity(Message1Activity.class).setup().get(), R.id.conversation_list);
		assertEquals(b, row(conversations, 0, android.R.id.text1));
	}

	/**
	 * Builds the intent the way a profile's chat button does, with "recipients" set to the other
	 * user and "type" set to "0".
	 */
	private static ActivityController<ChattingActivity> open(String userId) {
		Intent intent = new Intent(CatchExcep.getContext(), ChattingActivity.class);
		intent.putExtra("recipients", userId);
		intent.putExtra("type", "0");
		return Robolectric.buildActivity(ChattingActivity.class, intent).setup();
	}

	private static void send(ChattingActivity chat, String text) {
		((EditText) chat.findViewById(R.id.chatting_input)).setText(text);
		chat.findViewById(R.id.chatting_send).performClick();
	}

	private static ListView list(android.app.Activity activity, int id) {
		ListView list = (ListView) activity.findViewById(id);
		// Measuring and laying the list out at 480 by 2000 pixels gives it a size before its
		// contents are read.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		return list;
	}

	private static String row(ListView list, int position, int id) {
		// Builds a fresh row from the adapter instead of reading a laid-out child, so rows off
		// screen can be read too.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}
}
