package com.evsanor.HelloRunner.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.swipelistview.SwipeListView;
import com.evsanor.HelloRunner.util.RoundImageView;

/**
 * List adapter over a SimpleCursorAdapter base that is given no cursor, layout or column mapping;
 * every row is built in getView and the row count is fixed.
 */
public class ChatAdapter extends SimpleCursorAdapter {

	private SwipeListView parentListView;
	private LayoutInflater mLayoutInflater;
	Dialog dialog;
	private Context mContext;

	public ChatAdapter(Context context, SwipeListView parentListView) {
		super(context, 0, null, null, null);
		this.parentListView = parentListView;
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Always reports 10 rows, whatever cursor is or is not set.
	 */
	@Override
	public int getCount() {
		String mCount = "10";
		return Integer.parseInt(mCount);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Rows are filled only when a new view is inflated; a recycled convertView is returned as it
	 * is, which works because every row shows the same fixed content. No tag is stored on the
	 * view.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Always null, so the delete button's confirmation is never given an identifier.
		final String jid = null;

		if (convertView == null) {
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
			holder.jidView.setText("外星人");
			holder.dataView.setText("昨天");
			holder.msgView.setText("你好，中国！");
			holder.unReadView.setVisibility(View.VISIBLE);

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
