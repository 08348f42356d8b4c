/*
 * Lists conversations read from IMessageSqlManager and reloads them whenever IMChattingHelper
 * reports a received message while the fragment is resumed. Each reload also asks the host
 * activity, if it implements OnUpdateMsgUnreadCountsListener, to recompute unread totals. On
 * resume it connects the SDK so that incoming messages arrive. Tapping a row opens
 * ChattingActivity for that session as a one-to-one chat.
 */
package com.evsanor.HelloRunner.yuntongxun.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.yuntongxun.chatting.ChattingActivity;
import com.evsanor.HelloRunner.yuntongxun.chatting.IMChattingHelper;
import com.evsanor.HelloRunner.yuntongxun.storage.IMessageSqlManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 云通讯会话列表：每个聊天对象一行(最后一条消息、未读数)，点击进入聊天界面。
 * 列表变化时通知所在界面重新计算未读数(界面实现 OnUpdateMsgUnreadCountsListener)。
 */
public class ConversationListFragment extends Fragment implements
		IMChattingHelper.OnMessageReceiveListener, AdapterView.OnItemClickListener {

	/** 未读消息数需要更新 */
	public interface OnUpdateMsgUnreadCountsListener {
		void OnUpdateMsgUnreadCounts();
	}

	private OnUpdateMsgUnreadCountsListener mUnreadListener;
	private ConversationAdapter mAdapter;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host is optional; a host that does not implement the interface simply gets no unread
		// updates.
		if (context instanceof OnUpdateMsgUnreadCountsListener) {
			mUnreadListener = (OnUpdateMsgUnreadCountsListener) context;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared on detach so that refresh no longer calls back into the old host.
		mUnreadListener = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.conversation_list_fragment, container, false);
		ListView listView = (ListView) view.findViewById(R.id.conversation_list);
		listView.setEmptyView(view.findViewById(R.id.conversation_empty));
		mAdapter = new ConversationAdapter(inflater);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registration lasts until onPause. Messages stored while paused show up through the
		// refresh below.
		IMChattingHelper.addOnMessageReceiveListener(this);
		// 连接云通讯，收取别人发来的消息
		SDKCoreHelper.init(getActivity());
		refresh();
	}

	@Override
	public void onPause() {
		super.onPause();
		IMChattingHelper.removeOnMessageReceiveListener(this);
	}

	@Override
	public void onMessageReceived(String sessionId) {
		refresh();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		IMessageSqlManager.Conversation c = mAdapter.getItem(position);
		Intent intent = new Intent(getActivity(), ChattingActivity.class);
		intent.putExtra("recipients", c.sessionId);
		// Always opened as a one-to-one chat ("0"), so ChattingActivity titles it with the session
		// id.
		intent.putExtra("type", "0");
		startActivity(intent);
	}

	private void refresh() {
		// refresh can run before onCreateView has built the adapter; in that case it does nothing.
		if (mAdapter == null) {
			return;
		}
		// setConversations replaces the whole list; old and new rows are never merged.
		mAdapter.setConversations(IMessageSqlManager.queryConversations());
		if (mUnreadListener != null) {
			mUnreadListener.OnUpdateMsgUnreadCounts();
		}
	}

	private static class ConversationAdapter extends BaseAdapter {
		private final LayoutInflater inflater;
		private List<IMessageSqlManager.Conversation> conversations = new ArrayList<IMessageSqlManager.Conversation>();

		ConversationAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		void setConversations(List<IMessageSqlManager.Conversation> conversations) {
			this.conversations = conversations;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return conversations.size();
		}

		@Override
		public IMessageSqlManager.Conversation getItem(int position) {
			return conversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the item id, so ids change across reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
			}
			IMessageSqlManager.Conversation c = getItem(position);
			TextView name = (TextView) convertView.findViewById(android.R.id.text1);
			TextView last = (TextView) convertView.findViewById(android.R.id.text2);
			// The unread count appears only when it is positive; a session with 3 unread shows "id
			// (3条未读)".
			name.setText(c.unreadCount > 0 ? c.sessionId + "  (" + c.unreadCount + "条未读)" : c.sessionId);
			last.setText(c.lastMessage);
			return convertView;
		}
	}
}
