/*
 * Shows a list of RunTimeInfo times, one item_schedule_time text per entry, and reuses rows
 * through a ViewHolder stored as the view tag. The context must be an Activity, because the
 * constructor casts it to get the layout inflater.
 */
package com.evsanor.HelloRunner.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.RunTimeInfo;

import java.util.ArrayList;

public class ScheduleAdapterApplyForRunGroup extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<RunTimeInfo> runTimeInfos;

	public ScheduleAdapterApplyForRunGroup(Context context,
			ArrayList<RunTimeInfo> runTimeInfos) {
		this.mInflater = ((Activity) context).getLayoutInflater();
		this.runTimeInfos = runTimeInfos;
	}

	@Override
	public int getCount() {
		return runTimeInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself, not the RunTimeInfo at that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	private final class ViewHolder {
		TextView text;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// On first use the row is inflated and its text view is cached in the tag; a recycled row
		// just reads the holder back.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_schedule_time,
					parent, false);
			
			holder=new ViewHolder();
			holder.text=(TextView) convertView.findViewById(R.id.item_schedule_time_text);
			convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
		
		RunTimeInfo runTimeInfo = runTimeInfos.get(position);
		holder.text.setText(runTimeInfo.getTime());
		
		// A checked time gets the black background with light gray text, and an unchecked one gets
		// the translucent background.
		if (runTimeInfo.isCheck()) {
			holder.text.setBackgroundResource(R.drawable.black);
			holder.text.setTextColor(Color.LTGRAY);
		} else {
			holder.text.setBackgroundResource(R.drawable.translucent);
		}

		return convertView;
	}

}
