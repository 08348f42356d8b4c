/*
 * Fills a swipe list with one row per record of the cursor from ChatContentService.QueryChatGroup,
 * which the constructor hands to SimpleCursorAdapter. getView moves that cursor to each position,
 * reads the jid, date and message columns into a newly inflated row, and wires the row's delete
 * button to removemessage. removemessage raises a confirm dialog that its buttons close through
 * the shared dialog field.
 */
package com.evsanor.HelloRunner.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.service.ChatContentService;
import com.evsanor.HelloRunner.swipelistview.SwipeListView;
import com.evsanor.HelloRunner.util.RoundImageView;
import com.evsanor.HelloRunner.util.XMPPHelper;

/**
 * Chat list: the latest message kept (ChatContentService) with each runner; rows are built in getView.
 */
public class ChatAdapter extends SimpleCursorAdapter {

	private SwipeListView parentListView;
	private LayoutInflater mLayoutInflater;
	/**
	 * Holds the dialog built by the latest removemessage call so that its button handlers can
	 * reach and dismiss it.
	 */
	Dialog dialog;
	private Context mContext;

	public ChatAdapter(Context context, SwipeListView parentListView) {
		// Layout 0 and the empty from/to arrays leave the base class no columns to bind, so all
		// row content comes from getView; the cursor is queried once, here.
		super(context, 0, new ChatContentService().QueryChatGroup(context), new String[0], new int[0]);
		this.parentListView = parentListView;
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Cursor cursor = getCursor();
		// All rows share one cursor, so it has to be moved to this position before any column is
		// read.
		cursor.moveToPosition(position);
		final String jid = cursor.getString(cursor.getColumnIndex("jid"));
		{
			// convertView is never reused: every call inflates a new row and a new holder, and no
			// tag is set on the row.
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.chat_listview_item, parent, false);
			holder.imgIcon = (RoundImageView) convertView
					.findViewById(R.id.icon);
			holder.jidView = (TextView) convertView
					.findViewById(R.id.recent_list_item_name);
			holder.dataView = (TextView) convertView
					.findViewById(R.id.recent_list_item_time);
			holder.msgView = (TextView) convertView
					.findViewById(R.id.recent_list_item_msg);
			holder.unReadView = (TextView) convertView
					.findViewById(R.id.unreadmsg);
			holder.deleteBtn = (Button) convertView
					.findViewById(R.id.recent_del_btn);

			holder.imgIcon.setBackgroundResource(R.mipmap.xunzhang7);
			holder.jidView.setText(XMPPHelper.splitJidAndServer(jid));
			holder.dataView.setText(cursor.getString(cursor.getColumnIndex("date")));
			holder.msgView.setText(cursor.getString(cursor.getColumnIndex("message")));

			// The listener captures this row's jid, so the button refers to the row it was bound
			// with.
			holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removemessage(jid);
				}
			});
		}
		return convertView;
	}

	private static class ViewHolder {
		RoundImageView imgIcon;
		TextView jidView;
		TextView dataView;
		TextView msgView;
		TextView unReadView;
		Button deleteBtn;
	}

	// 删除记录
	private void removemessage(String jid) {
		// The dialog field is assigned just before show(), so it is already set when either button
		// is tapped and calls dismiss on it.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("确定删除吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
		dialog = builder.create();
		dialog.show();
	}

}
