/*
 * Lists Running records, one row each, showing the start time, the kilometre count and the
 * duration. The list is kept as passed, so getCount and getView read whatever it holds at the
 * time. Each row reuses its three TextViews through ViewHolder.
 */
package com.evsanor.HelloRunner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.Running;
import com.evsanor.HelloRunner.util.Decimal;

import java.util.List;

/**
 * 历史跑步数据列表Adapter类
 */
public class HistoryTrackListAdapter extends BaseAdapter {
	private Context context;
	private List<Running> runnings;

	public HistoryTrackListAdapter(Context context, List<Running> runnings) {
		super();
		this.context = context;
		this.runnings = runnings;
	}

	@Override
	public int getCount() {
		return runnings.size();
	}

	@Override
	public Object getItem(int i) {
		return runnings.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The id is just the row position.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {

		Running running = runnings.get(i);
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			// Inflated with a null root, so the layout's own root layout params are not resolved
			// against the list.
			view = LayoutInflater.from(context).inflate(R.layout.activity_history_track_list_item, null);
			holder.history_track_list_item_date = (TextView) view.findViewById(R.id.history_track_list_item_date);
			holder.history_track_list_item_km = (TextView) view.findViewById(R.id.history_track_list_item_km);
			holder.history_track_list_item_time = (TextView) view.findViewById(R.id.history_track_list_item_time);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// startTime and durationCount are shown exactly as stored; only the distance is passed
		// through Decimal and suffixed with "km".
		holder.history_track_list_item_date.setText(running.startTime);
		Decimal decimal = new Decimal();
		holder.history_track_list_item_km.setText(decimal.bigDecimalFromFloat(2, running.kilometerCount) + "km");
		holder.history_track_list_item_time.setText(running.durationCount);
		return view;
	}

	/**
	 * Holds the three TextViews so findViewById runs only when a row is first inflated.
	 */
	public class ViewHolder {
		public TextView history_track_list_item_date;
		public TextView history_track_list_item_km;
		public TextView history_track_list_item_time;
	}
}
