/*
 * Backs a fixed five-row settings list for a group chat, each row titled by one string resource
 * from title. getView inflates or reuses a row through ViewHolder. It shows the kg image only on
 * row 0 and the divider only on row 4, then attaches a new click listener for that row. The
 * listener flips the adapter-wide guanbi flag and swaps the clicked row's kaiguan background for
 * row 0, opens SelectBackgroundActivity for row 1, and does nothing for other rows.
 */
package com.evsanor.HelloRunner.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.activity.SelectBackgroundActivity;

/**
 * 群组聊天设置界面
 */
public class GroupChatSetAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * Shared across getView calls and overwritten on each one, so it only refers to the row
	 * currently being bound.
	 */
	ViewHolder holder;
	private LayoutInflater mLayoutInflater;
	/**
	 * One flag for the whole adapter rather than per row; it starts false and only row 0 clicks
	 * flip it.
	 */
	private  boolean   guanbi=false;
	/**
	 * The order of these ids fixes the positions that getView and onClick switch on, so reordering
	 * changes which row gets the image, the divider and the background screen.
	 */
	private int[] title = new int[] {R.string.message_not_disturb,
			R.string.set_chat_backgroud,R.string.group_holder_transfer,R.string.report_group,R.string.clean_chat_message };

	public GroupChatSetAdapter(Context context) {
		super();
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return title.length;
	}

	@Override
	public Object getItem(int position) {
		return title[position];
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row is inflated against parent but not attached, so the parent's layout params
		// apply.
		if (convertView == null) {
			
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.item_group_chat_set, parent, false);
			holder.divider = (TextView) convertView.findViewById(R.id.divider);
			holder.title = (TextView) convertView.findViewById(R.id.group_set_title);
			holder.kg = (ImageView) convertView.findViewById(R.id.kaiguan);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(title[position]);
		// Visibility is set in both branches because a recycled view may come from a different
		// position.
		switch (position) {
		case 0:
			holder. kg.setVisibility(View.VISIBLE);
			break;
		default:
			holder. kg.setVisibility(View.GONE);
			break;
		}
		// A listener is built on every bind so its position matches the row now shown, not the one
		// the view was first made for.
		convertView.setOnClickListener(new onClickListeners(position));
		TextView divider = holder.divider;
		setVisible(divider, position);
		return convertView;
	}
	private void setVisible(TextView divider, int position) {
		switch (position) {
		case 4:
			divider.setVisibility(View.VISIBLE);
			break;

		default:
			divider.setVisibility(View.GONE);
			break;
		}
	}
   private class onClickListeners implements View.OnClickListener{
      private int   position;
      
	public onClickListeners(int  position)
	{
		this.position=position;
	}

	@Override
	public void onClick(View v) { 
		// Looks up kaiguan inside the clicked row itself.
		ImageView kg=(ImageView)v.findViewById(R.id.kaiguan); 
		switch (position) {
		case 0:
			// Tracing two clicks on row 0: the first sets the dakai background and guanbi true,
			// the second sets the guanbi background and guanbi false.
			if (guanbi==false) {
				kg.setBackgroundResource(R.mipmap.dakai);
				guanbi=true;
			}else {
				kg.setBackgroundResource(R.mipmap.guanbi);
				guanbi=false;
			}
			break;
		case 1:
			mContext.startActivity(new Intent(mContext,SelectBackgroundActivity.class));
			break;
		default:
			break;
		}
	}}
	
	/**
	 * Caches the three child views so findViewById runs only when a row is inflated.
	 */
	private static class ViewHolder {
		TextView title;
		TextView divider;
		ImageView   kg;
	}
	
}
