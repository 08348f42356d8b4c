/*
 * Binds step records, each a Map, into rows of distance, step time, date and remark, reusing
 * recycled rows through a ViewHolder kept in the view tag. Each field is shown with toString, so
 * every row map needs non-null values under the keys distance, stepTime, date and remark.
 */
package com.evsanor.HelloRunner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class StepResultAdapter extends BaseAdapter {
	/**
	 * Held by reference; setList swaps it without notifying the list view.
	 */
	private List<Map<String, Object>> gList;
	private LayoutInflater gInflater;

	public StepResultAdapter(Context context, List<Map<String, Object>> list) {
		this.gInflater = LayoutInflater.from(context);
		this.gList = list;
	}

	public void setList(List<Map<String, Object>> list) {
		this.gList = list;
	}

	private class ViewHolder {
		private TextView txtDistance;
		private TextView txtStepTime;
		private TextView date;
		private TextView txtRemark;
	}

	public int getCount() {
		return gList.size();
	}

	public Object getItem(int position) {
		return gList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when the ListView offers none to recycle; otherwise the holder
		// saved in the tag supplies the TextViews without new lookups.
		if (convertView == null) {
			convertView = gInflater.inflate(
					R.layout.list_step_stepresult, null);
			holder = new ViewHolder();
			holder.txtDistance = (TextView) convertView
					.findViewById(R.id.distance);
			holder.txtStepTime = (TextView) convertView
					.findViewById(R.id.stepTime);
			holder.date = (TextView) convertView
					.findViewById(R.id.date);
			holder.txtRemark = (TextView) convertView
					.findViewById(R.id.remark);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The distance text is the value's string followed by the kilometre unit, so 5.2 shows as
		// 5.2 and then the unit.
		holder.txtDistance.setText( new StringBuilder( gList.get(position).get(
				"distance").toString()).append("公里").toString());
		holder.txtStepTime.setText(gList.get(position).get("stepTime").toString());
		
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyyMMdd");
		String date = sdf.format(new Date());
		int mYear = Integer.parseInt(date.substring(0, 4));
		int mMonth = Integer.parseInt(date.substring(4, 6));
		String fin_month;
		if (mMonth <= 9) {
			fin_month = "0" + mMonth;
		} else {
			fin_month = mMonth + "";
		}
		int mDay = Integer.parseInt(date.substring(6, 8));
		String fin_day;
		if (mDay <= 9) {
			fin_day = "0" + mDay;
		} else {
			fin_day = mDay + "";
		}

		String datetime =new StringBuilder(mYear+"").append("年").append(fin_month).append("月").append(fin_day).append("日").toString();
		
		String string = gList.get(position).get("date").toString();
		
		// The stored date is shown as it stands, without reformatting.
		holder.date.setText((gList.get(position).get("date").toString()));
		
		String RemarkStr = gList.get(position).get("remark").toString();
		
		// The remark is set on every bind, so a recycled row never keeps an earlier record's text.
		holder.txtRemark.setText(RemarkStr);
		
		return convertView;
	}
}
