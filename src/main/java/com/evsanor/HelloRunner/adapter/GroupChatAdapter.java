/*
 * Fills a swipe list with one row per group from the cursor that ChatContentService.QueryGroups
 * returns, handed to SimpleCursorAdapter in the constructor. getView moves the cursor to each
 * position, shows the jid column beside a fixed icon, and wires the row's delete button to
 * removemessage. removemessage raises a confirm dialog whose buttons close it through the dialog
 * field.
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

/**
 * Group chat list: the groups created and kept (ChatContentService); rows are built in getView.
 */
public class GroupChatAdapter extends SimpleCursorAdapter {

	private SwipeListView parentListView;
	private LayoutInflater mLayoutInflater;
	Dialog dialog;
	private Context mContext;

	public GroupChatAdapter(Context context, SwipeListView parentListView) {
		// With layout 0 and empty column mappings the base class binds nothing, and getView does
		// all row work over this cursor, which is queried once.
		super(context, 0, new ChatContentService().QueryGroups(context), new String[0], new int[0]);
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
		// The shared cursor must be positioned before any read; the jid is then shown exactly as
		// stored.
		cursor.moveToPosition(position);
		final String jid = cursor.getString(cursor.getColumnIndex("jid"));
		{
			// A new row and holder are inflated on each call; convertView is not reused and no tag
			// is set.
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.groupchat_listview_item, parent, false);
			holder.imgIcon = (RoundImageView) convertView
					.findViewById(R.id.icon);
			holder.jidView = (TextView) convertView
					.findViewById(R.id.groupchat_msg);
			holder.deleteBtn = (Button) convertView
					.findViewById(R.id.recent_del_btn);

			holder.imgIcon.setBackgroundResource(R.mipmap.xunzhang6);
			holder.jidView.setText(jid);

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
		Button deleteBtn;
	}

	// 删除记录
	private void removemessage(String jid) {
		// The title and button labels come from string resources. The dialog field is assigned
		// before show(), so either button can dismiss the dialog through it.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("确定删除吗？");
		builder.setTitle(R.string.dialog_title_alert);
		builder.setPositiveButton(R.string.ensure,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});

		builder.setNegativeButton(R.string.dialog_btn_cancel,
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
