/*
 * Lists stored notices from a cursor that ChatContentService.QueryTongzhi returns at construction,
 * and builds each row by hand in getView; the layout id 0 and the empty from/to arrays leave
 * SimpleCursorAdapter's own binding unused. Each row shows the message and date columns, a fixed
 * icon and a check-info link that opens CoachInformationActivity. The row's delete button opens a
 * confirm dialog through removemessage, which keeps that dialog in a shared field.
 */
package com.evsanor.HelloRunner.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.activity.CoachInformationActivity;
import com.evsanor.HelloRunner.service.ChatContentService;
import com.evsanor.HelloRunner.swipelistview.SwipeListView;
import com.evsanor.HelloRunner.util.RoundImageView;

/*--------------------------------------------------------------------------
 -------------------------------通知信息列表---------------------------------
* ----------------------------------------------------------------------------*/
public class TongZhiAdapter extends SimpleCursorAdapter {

	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private SwipeListView parentListView;

	/**
	 * Holds the most recently shown confirm dialog so its button handlers can dismiss it; each
	 * removemessage call replaces it.
	 */
	Dialog dialog;

	/**
	 * Over the notices kept (ChatContentService); getView below builds its rows.
	 */
	public TongZhiAdapter(Context context, SwipeListView view) {
		super(context, 0, new ChatContentService().QueryTongzhi(context), new String[0], new int[0]);
		parentListView = view;
		mContext = context;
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
		// Moves the shared cursor to this row before reading it; the jid value is captured as
		// final so this row's delete handler can use it later.
		cursor.moveToPosition(position);
		final String jid = cursor.getString(cursor.getColumnIndex("jid"));
		{
			// A new row is inflated on every call and convertView is not reused, so each row's
			// holder is filled and its listeners set fresh.
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.tongzhi_listview_item, parent, false);

			holder.imgIcon = (RoundImageView) convertView
					.findViewById(R.id.icon);

			holder.jidView = (TextView) convertView
					.findViewById(R.id.tongzhi_msg);
			holder.dataView = (TextView) convertView
					.findViewById(R.id.tongzhi_list_item_time);
			holder.msgView = (TextView) convertView.findViewById(R.id.chakan_msg);
			holder.deleteBtn = (Button) convertView
					.findViewById(R.id.recent_del_btn);
			holder.imgIcon.setBackgroundResource(R.mipmap.xunzhang8);
			holder.jidView.setText(cursor.getString(cursor.getColumnIndex("message")));
			holder.dataView.setText(cursor.getString(cursor.getColumnIndex("date")));
			holder.msgView.setText(R.string.check_info);

			holder.msgView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, CoachInformationActivity.class);
					// Starts from the context given to the constructor, with the entrance extra
					// set to the string entrance.
					intent.putExtra("entrance", "entrance");
					mContext.startActivity(intent);
				}
			});

			holder.deleteBtn.setOnClickListener(new View.OnClickListener()

			{
				@Override
				public void onClick(View v) {
					removemessage(jid);
				}
			});
		}

		return convertView;
	}

	private void removemessage(String jid) {
		// Builds the alert from mContext, so that context must be able to show a dialog, such as
		// an Activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		builder.setMessage("确定删除吗？");
		builder.setTitle(R.string.dialog_title_alert);
		builder.setPositiveButton(R.string.ensure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
		dialog = builder.create();
		dialog.show();
	}

	private static class ViewHolder {
		RoundImageView imgIcon;
		TextView jidView;
		TextView dataView;
		TextView msgView;
		Button deleteBtn;

	}

}
