/*
 * Shows recent chats from the cursor returned by ChatContentService.QueryChatGroup, and requery
 * swaps in a fresh cursor. newView inflates a row and caches its views. bindView fills them, runs
 * a separate unread count query for each row, and wires the row's delete button. A delete goes
 * through the service, closes any swiped-open row, then requeries.
 */
package com.evsanor.HelloRunner.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.service.ChatContentService;
import com.evsanor.HelloRunner.swipelistview.SwipeListView;
import com.evsanor.HelloRunner.util.XMPPHelper;

/**
 * 最近聊天列表：本地chat表中每个聊天对象(jid)最新的一条消息，带未读数；
 * 向左滑出"删除"可删掉与该对象的聊天记录
 */
public class RecentChatAdapter extends CursorAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private SwipeListView mSwipeListView;
	private ChatContentService chatContentService;

	public RecentChatAdapter(Context context, SwipeListView swipeListView) {
		// The first cursor comes from a separate service instance because super must run before
		// fields are set. Flag 0 means no auto-requery and no content observer, so the list only
		// refreshes through requery.
		super(context, new ChatContentService().QueryChatGroup(context), 0);
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.mSwipeListView = swipeListView;
		this.chatContentService = new ChatContentService();
	}

	/**
	 * 重新查询最近聊天
	 */
	public void requery() {
		// changeCursor also closes the previous cursor.
		changeCursor(chatContentService.QueryChatGroup(context));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.item_recent_chat, parent, false);
		ViewHolder holder = new ViewHolder();
		holder.name = (TextView) view.findViewById(R.id.recent_list_item_name);
		holder.message = (TextView) view.findViewById(R.id.recent_list_item_msg);
		holder.date = (TextView) view.findViewById(R.id.recent_list_item_time);
		holder.unread = (TextView) view.findViewById(R.id.recent_list_item_unread);
		holder.delete = (Button) view.findViewById(R.id.recent_del_btn);
		view.setTag(holder);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder holder = (ViewHolder) view.getTag();
		// Final so that the delete listener below captures this row's jid.
		final String jid = cursor.getString(cursor.getColumnIndex("jid"));
		holder.name.setText(XMPPHelper.splitJidAndServer(jid));
		holder.message.setText(cursor.getString(cursor.getColumnIndex("message")));
		holder.date.setText(cursor.getString(cursor.getColumnIndex("date")));
		// Runs one extra query for each bound row.
		int unread = getUnreadCount(jid);
		if (unread > 0) {
			holder.unread.setText(String.valueOf(unread));
			holder.unread.setVisibility(View.VISIBLE);
		} else {
			holder.unread.setVisibility(View.GONE);
		}
		// A new listener is set on every bind, so a recycled row deletes the jid it is currently
		// showing.
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chatContentService.Delete(RecentChatAdapter.this.context, jid);
				// Open swiped rows are closed before the requery so that no row is left open after
				// the list changes.
				mSwipeListView.closeOpenedItems();
				requery();
			}
		});
	}

	private int getUnreadCount(String jid) {
		Cursor cursor = chatContentService.QueryNewChat(context, jid);
		try {
			// Reads the count from column 0 of the first row; no row gives 0.
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getInt(0);
			}
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private final class ViewHolder {
		TextView name;
		TextView message;
		TextView date;
		TextView unread;
		Button delete;
	}
}
