/*
 * Lays out a week schedule as a 7-column grid from a Bundle whose keys "1" to "7" each hold one
 * day's list of text entries. getTotalNum sizes the grid as seven times the longest day's list.
 * getView maps each cell to a day and a row, and leaves cells blank where that day has fewer
 * entries.
 */
package com.evsanor.HelloRunner.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;

import java.util.ArrayList;

public class GameScheduleAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Bundle gridView_data;

	public GameScheduleAdapter(Context context,Bundle gridView_data) {
		mInflater = ((Activity) context).getLayoutInflater();
		this.gridView_data = gridView_data;
	}

	@Override
	public int getCount() {
		return getTotalNum();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.item_game_schedule_time,
					parent, false);
			holder = new ViewHolder();
			holder.text = (TextView) convertView
					.findViewById(R.id.item_schedule_time_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ArrayList<CharSequence> list = new ArrayList<>();
		// 7 columns, one per day: the column picks the day, the row picks the entry
		try {
			// Position 15 gives key 15 % 7 + 1 = "2" and row 15 / 7 = 2, the third entry of day 2.
			// If the key is missing, list becomes null and the catch leaves the cell text
			// unchanged.
			list = (ArrayList<CharSequence>) this.gridView_data.get((position % 7 + 1) + "");
		if (position / 7 < list.size()) {
			
			CharSequence str = list.get(position / 7);
			holder.text.setText(str);
		} else {
			holder.text.setText("");
		}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	private final class ViewHolder {
		TextView text;
	}

	/**
	 * Takes the largest list size over keys 1 to 7 and skips any day whose lookup throws: sizes 3,
	 * 5 and 2 give 5 rows, so 35 cells.
	 */
	private int getTotalNum() {
		int j = 0;
		for (int i = 1; i <= 7; i++) {
			try {
				
				ArrayList<CharSequence> list = (ArrayList<CharSequence>) this.gridView_data
						.get(i + "");
				if(list.size()>j){
					j = list.size();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return j*7;
	}
}
