package com.evsanor.HelloRunner.yuntongxun.storage;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.model.ChatContent;
import com.evsanor.HelloRunner.service.ChatContentService;
import com.evsanor.HelloRunner.yuntongxun.chatting.IMChattingHelper;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Unread counts: only what the signed-in user received and has not opened, old XMPP chat rows aside. */
@RunWith(RobolectricTestRunner.class)
public class IMessageSqlManagerTest extends BackendTestCase {

	@Test
	public void unreadCountsOnlyTheSignedInUsersReceivedMessages() throws Exception {
		register("13800000009", "pw", "他人");
		String other = UserContract.getInstance(CatchExcep.getContext()).userId;
		receive("b", other, "给他人的");
		register("13800000001", "pw", "我");
		String me = UserContract.getInstance(CatchExcep.getContext()).userId;
		receive("b", me, "一");
		receive("b", me, "二");
		receive("c", me, "三");
		ChatContent old = new ChatContent();
		old.Date = String.valueOf(System.currentTimeMillis());
		old.FromMe = "0";
		old.Read = "0";
		old.Type = "0";
		old.PId = me;
		old.JId = "d@helloRunner";
		old.Message = "旧聊天";
		new ChatContentService().SQLliteCreate(CatchExcep.getContext(), old);

		assertEquals(3, IMessageSqlManager.qureyAllSessionUnreadCount());
		assertEquals("c", IMessageSqlManager.queryConversations().get(0).sessionId);
		assertEquals(2, IMessageSqlManager.queryConversations().get(1).unreadCount);
		IMessageSqlManager.setSessionRead("b");
		assertEquals(1, IMessageSqlManager.qureyAllSessionUnreadCount());
		assertEquals(0, IMessageSqlManager.queryConversations().get(1).unreadCount);
	}

	/** A message from one user to another, as the IM stand-in hands it to the app. */
	private static void receive(String from, String to, String text) throws Exception {
		ECMessage message = ECMessage.createECMessage(ECMessage.Type.TXT);
		message.setFrom(from);
		message.setTo(to);
		message.setMsgTime(System.currentTimeMillis());
		message.setBody(new ECTextMessageBody(text));
		IMChattingHelper.getInstance().onReceivedMessage(message);
		Thread.sleep(2);
	}
}
