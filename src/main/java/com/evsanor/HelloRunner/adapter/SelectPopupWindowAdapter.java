/*
 * Lists an array of option strings as TextViews built in code for a popup, with one position drawn
 * highlighted. setSelectedPosition marks that row. It starts at -1, so no row is highlighted until
 * it is set.
 */
package com.evsanor.HelloRunner.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 弹出选择框的选项列表，选中的一项高亮显示
 */
public class SelectPopupWindowAdapter extends BaseAdapter {

	private Activity activity;
	private String[] strings;
	private int selectedPosition = -1;

	public SelectPopupWindowAdapter(Activity activity, String[] strings) {
		this.activity = activity;
		this.strings = strings;
	}

	public void setSelectedPosition(int position) {
		// Nothing redraws until the caller calls notifyDataSetChanged.
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return strings == null ? 0 : strings.length;
	}

	@Override
	public Object getItem(int position) {
		return strings[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		// Any recycled TextView is reused. A new one gets 10 dp padding, centred 14 sp text and
		// full width.
		if (convertView instanceof TextView) {
			textView = (TextView) convertView;
		} else {
			textView = new TextView(activity);
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
					activity.getResources().getDisplayMetrics());
			textView.setPadding(padding, padding, padding, padding);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			textView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		}
		textView.setText(strings[position]);
		// Both colours are set in each branch because recycled views keep the previous row's
		// colours.
		if (position == selectedPosition) {
			textView.setTextColor(Color.WHITE);
			textView.setBackgroundColor(Color.parseColor("#3F51B5"));
		} else {
			textView.setTextColor(Color.parseColor("#333333"));
			textView.setBackgroundColor(Color.TRANSPARENT);
		}
		return textView;
	}
}
