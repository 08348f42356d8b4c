/*
 * Chat screen for one conversation keyed by the "recipients" id. refresh reloads the whole session
 * from IMessageSqlManager and marks it read; it runs on resume, after a successful send, and when
 * IMChattingHelper reports a message for this same session. The receive listener is registered
 * only between onResume and onPause, so messages stored while paused appear through the refresh in
 * the next onResume. Sending goes through CustomerServiceHelper or IMChattingHelper, depending on
 * ContactLogic.
 */
package com.evsanor.HelloRunner.yuntongxun.chatting;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.activity.SetBackgroundImage;
import com.evsanor.HelloRunner.model.ChatContent;
import com.evsanor.HelloRunner.yuntongxun.contact.ContactLogic;
import com.evsanor.HelloRunner.yuntongxun.storage.IMessageSqlManager;
import com.evsanor.HelloRunner.yuntongxun.ui.ECSuperActivity;
import com.evsanor.HelloRunner.yuntongxun.ui.SDKCoreHelper;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 云通讯聊天界面：与一个人(type "0")或一个群组(type "1")的消息列表(以选定的聊天背景)、输入框和发送。
 * extras: "recipients" 聊天对象的id(用户id或群组id)，"type" "0"单聊 "1"群聊
 */
public class ChattingActivity extends ECSuperActivity implements View.OnClickListener,
		IMChattingHelper.OnMessageReceiveListener {

	private String recipients;

	private ListView mListView;
	private EditText mInput;
	private MessageAdapter mAdapter;

	@Override
	protected int getLayoutId() {
		return R.layout.chatting_activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		recipients = getIntent().getStringExtra("recipients");
		boolean isGroup = "1".equals(getIntent().getStringExtra("type"));

		TextView title = (TextView) findViewById(R.id.chatting_title);
		// Group chats show a fixed title; one-to-one chats show the raw recipient id.
		title.setText(isGroup ? "群聊" : String.valueOf(recipients));
		findViewById(R.id.chatting_back).setOnClickListener(this);
		findViewById(R.id.chatting_send).setOnClickListener(this);
		mInput = (EditText) findViewById(R.id.chatting_input);
		mListView = (ListView) findViewById(R.id.chatting_list);
		mListView.setEmptyView(findViewById(R.id.chatting_empty));
		SetBackgroundImage.setBackGround(this, mListView);
		mAdapter = new MessageAdapter();
		mListView.setAdapter(mAdapter);

		// The SDK connection is attempted here. If it fails, the screen still opens and only shows
		// a hint.
		if (!SDKCoreHelper.init(this)) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		IMChattingHelper.addOnMessageReceiveListener(this);
		refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		IMChattingHelper.removeOnMessageReceiveListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.chatting_back) {
			finish();
		} else if (id == R.id.chatting_send) {
			handleSendTextMessage(mInput.getText().toString());
		}
	}

	/**
	 * 发送文本消息
	 */
	private void handleSendTextMessage(String text) {
		// Whitespace-only input and a missing recipient are ignored silently. Other text is sent
		// untrimmed.
		if (text.trim().length() == 0 || recipients == null) {
			return;
		}
		ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
		msg.setTo(recipients);
		msg.setBody(new ECTextMessageBody(text));
		long rowId;
		if (ContactLogic.isCustomService(recipients)) {
			rowId = CustomerServiceHelper.sendMCMessage(msg);
		} else {
			rowId = IMChattingHelper.sendECMessage(msg);
		}
		// A negative row id means the helper could not log in or the SDK refused the message. The
		// input is left as typed, so the user can resend it.
		if (rowId < 0) {
			Toast.makeText(this, "发送失败，请先登录", Toast.LENGTH_SHORT).show();
			return;
		}
		// The input is cleared and the list reloaded only on success.
		msg.setId(rowId);
		mInput.setText("");
		refresh();
	}

	@Override
	public void onMessageReceived(String sessionId) {
		// Only messages whose session id equals this chat's recipient trigger a reload.
		if (sessionId != null && sessionId.equals(recipients)) {
			refresh();
		}
	}

	/**
	 * 重新读取本会话的消息，并记为已读
	 */
	private void refresh() {
		if (recipients == null) {
			return;
		}
		// The session is marked read before the query, so the unread counts in the conversation
		// list drop once this screen has shown it.
		IMessageSqlManager.setSessionRead(recipients);
		mAdapter.setMessages(IMessageSqlManager.queryIMessages(recipients));
		if (mAdapter.getCount() > 0) {
			// Jumps to the last row, so the final loaded message is visible.
			mListView.setSelection(mAdapter.getCount() - 1);
		}
	}

	/**
	 * Two-line rows: the sender ("我" or the recipient id) with the formatted time, then the
	 * message text. setMessages replaces the list wholesale.
	 */
	private class MessageAdapter extends BaseAdapter {
		private final SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		private List<ChatContent> messages = new ArrayList<ChatContent>();

		void setMessages(List<ChatContent> messages) {
			this.messages = messages;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public ChatContent getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The stored message ID serves as the item id.
			return messages.get(position).ID;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
			}
			ChatContent c = getItem(position);
			// FromMe is a string flag; only "1" counts as sent by this user.
			boolean fromMe = "1".equals(c.FromMe);
			String who = fromMe ? "我" : String.valueOf(recipients);
			String time = "";
			try {
				// Long.parseLong also throws NumberFormatException for null, so a missing Date
				// ends up with the same empty time.
				time = format.format(new Date(Long.parseLong(c.Date)));
			} catch (NumberFormatException e) {
				// 时间不是毫秒数时不显示
			}
			TextView head = (TextView) convertView.findViewById(android.R.id.text1);
			TextView body = (TextView) convertView.findViewById(android.R.id.text2);
			head.setText(who + "  " + time);
			body.setText(c.Message);
			return convertView;
		}
	}
}
