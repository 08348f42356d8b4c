/*
 * Builds the rows of a per-kilometre split table for a run as a list adapter. The constructor
 * reads cumulative "h:m:s" times and their sample indexes from static lists on the tracking
 * activities, plus the run length and pace strings from RunDataActivity. From these it
 * precomputes, once, the cumulative time per kilometre, each kilometre's split time change against
 * the previous one, and which pace is the fastest. getView shows a grey header at position 0 and
 * fills each later position p from entry p-1 of those lists.
 */
package com.evsanor.HelloRunner.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.activity.RecordingActivity;
import com.evsanor.HelloRunner.activity.RunDataActivity;
import com.evsanor.HelloRunner.activity.RunTrackActivity;
import com.evsanor.HelloRunner.activity.TrackActivity;

import java.util.ArrayList;
import java.util.List;

public class RunDataListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	ArrayList<String> times;
	ArrayList<Integer> indexes;
	ArrayList<String> distance = new ArrayList<String>();
	ArrayList<String> haoshi = new ArrayList<String>();
	ArrayList<String> bijiao = new ArrayList<String>();
	/**
	 * Stays -100 when there are no pace strings, so no row is marked fastest.
	 */
	int index = -100;
	float minjilu = 100;
	public RunDataListAdapter(Context context) {
		this.mContext = context;
		initData();
	}
	
	double Max_distance;
	private void initData() {
		mInflater = LayoutInflater.from(mContext);
		// The flag is reset here, so later adapters read RunTrackActivity's lists unless the flag
		// is set again.
		if(TrackActivity.isTrackActivity){
			TrackActivity.isTrackActivity = false;
			times = RecordingActivity.haoshi1;
			indexes = TrackActivity.n;
		}else{
			times = RunTrackActivity.haoshi1;
			indexes = RunTrackActivity.n;
		}
		int in[] = new int[indexes.size()];
		int p[] = new int[indexes.size()];
		int c[] = new int[indexes.size()];
		String ps[] = new String[indexes.size()];
		String pc[] = new String[indexes.size()];
		// Only whole kilometres get rows: a length of "3.7" gives rows 1 to 3.
		Max_distance = Math.floor(Double.parseDouble(RunDataActivity.length));
		
		for(int i = 1; i <= Max_distance; i++){
			distance.add(String.valueOf(i));
		}
		for(int i = 0; i < indexes.size(); i++){
			haoshi.add(String.valueOf(times.get(indexes.get(i))));
		}
		// Expects indexes to hold at least Max_distance entries, each pointing at an "h:m:s"
		// string in times.
		for(int i = 0; i < Max_distance; i++){
			// Cumulative time is read as "h:m:s" and converted to seconds; "0:05:30" gives
			// 5*60+30 = 330 seconds.
			in[i] = Integer.parseInt(times.get(indexes.get(i)).split(":")[0]) * 3600 + Integer.parseInt(times.get(indexes.get(i)).split(":")[1]) * 60 + Integer.parseInt(times.get(indexes.get(i)).split(":")[2]);
			if(i == 0){
				p[i] =in[i];
				ps[i] = times.get(indexes.get(i)).split(":")[1] + "'" + times.get(indexes.get(i)).split(":")[2] + "''";
			}else{
				// A kilometre's split is the gap between cumulative seconds: 330 then 630 gives
				// 300.
				p[i] = Math.abs(in[i] - in[i - 1]);
				ps[i] = p[i]/60 + "'" + p[i]%60 + "''";
			}
			if(ps[i].startsWith("0", 0)){
				ps[i] = ps[i].substring(1);
			}
			if(ps[i].startsWith("'")){
				ps[i] = 		0 + ps[i];
			}
		}
		// Each entry i of bijiao compares split i with split i-1. Splits 300 then 270 give c[1] =
		// -30 and "-0'30''". A zero difference also gets the "-" sign.
		if(p.length>=2){
			for(int i = 1; i <= Max_distance; i++){
				if(i < Max_distance)
					c[i] = p[i] - p[i - 1];
				if(i == 1){
					// The first kilometre has nothing to compare with, so its entry is empty.
					pc[0] = "";
				}else if(c[i - 1]>0){
					pc[i - 1] = "+" + c[i - 1]/60 + "'" + c[i-1]%60 + "''";
				}else{
					pc[i - 1] = "-" + Math.abs(c[i - 1]/60) + "'" + Math.abs(c[i-1]%60) + "''";
				}
				bijiao.add(String.valueOf(pc[i - 1]));
			}
		}
		// Turn pace strings such as 5'30'' into 5.30 so they can be compared as numbers
		List<String> list_index = new ArrayList<String>();
		for(int i = 0; i < RunDataActivity.peisu.size(); i++){
			list_index.add(RunDataActivity.peisu.get(i).replace("'", ".").substring(0, RunDataActivity.peisu.get(i).length() - 2));
		}
		
		for(int i = 0; i < list_index.size(); i++){
			// With <= a tie moves the mark to the later kilometre, and "4.50" beats "5.10".
			if(Float.parseFloat(list_index.get(i)) <= minjilu){
				minjilu = Float.parseFloat(list_index.get(i));
				index = i;
			}
		}
	}

	@Override
	public int getCount() {
		// One extra row for the header at position 0.
		return distance.size()+1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int poisition) {
		return 0;
	}

	@Override
	public View getView(int positioin, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.run_data_list_item, null);
			holder.juli = (TextView) convertView.findViewById(R.id.juli);
			holder.unit_km = (TextView) convertView.findViewById(R.id.unit_km);
			holder.haoshi = (TextView) convertView.findViewById(R.id.haoshi);
			holder.peisu = (TextView) convertView.findViewById(R.id.peisu);
			holder.compare = (TextView) convertView.findViewById(R.id.compare);
			holder.speed = (TextView) convertView.findViewById(R.id.speed);
			// The original unit text and colours are saved at inflation because the header branch
			// overwrites them. A data row reusing that view then restores them from here.
			holder.unitText = holder.unit_km.getText();
			holder.juliColors = holder.juli.getTextColors();
			holder.haoshiColors = holder.haoshi.getTextColors();
			holder.peisuColors = holder.peisu.getTextColors();
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(positioin == 0){
			
			holder.juli.setText("公里");
			holder.unit_km.setText("");
			holder.juli.setTextColor(Color.GRAY);
			holder.haoshi.setText("累计耗时");
			holder.haoshi.setTextColor(Color.GRAY);
			holder.peisu.setText("配速");
			holder.peisu.setTextColor(Color.GRAY);
			// The compare column heading only makes sense with two or more kilometres.
			if(distance.size() > 1)
				holder.compare.setText("比较");
			else
				holder.compare.setText("");
			holder.compare.setTextColor(Color.GRAY);
			holder.speed.setText("");
			
		} else {
			holder.juli.setText(distance.get(positioin - 1));
			holder.unit_km.setText(holder.unitText);
			holder.juli.setTextColor(holder.juliColors);
			holder.haoshi.setTextColor(holder.haoshiColors);
			holder.peisu.setTextColor(holder.peisuColors);
			holder.compare.setText("");
			holder.haoshi.setText(haoshi.get(positioin - 1));

			// Assumes peisu has an entry for every kilometre row.
			holder.peisu.setText(RunDataActivity.peisu.get(positioin - 1));
					
			// Only rows that have a comparison entry set the compare text and colour; others show
			// an empty compare text.
			if(bijiao.size() >= 1 && positioin - bijiao.size()<1){
				// A "-" split is faster than the previous kilometre and shows green; a "+" split
				// is slower and shows orange. The empty first entry stays grey.
				if(bijiao.get(positioin - 1).startsWith("-"))
					holder.compare.setTextColor(Color.rgb(19, 144, 0));
				else if(bijiao.get(positioin - 1).startsWith("+"))
					holder.compare.setTextColor(Color.rgb(255,100,48));
				else 
					holder.compare.setTextColor(Color.GRAY);
				holder.compare.setText(bijiao.get(positioin - 1));
			}
			// Marks the single row whose pace was found smallest in initData.
			if(index == positioin - 1)
				holder.speed.setText("最快纪录");
			else
				holder.speed.setText("");
		}
		return convertView;
	}

	/**
	 * Caches the row's views and their inflated defaults, and is stored as the row view's tag for
	 * reuse.
	 */
	public final class ViewHolder {
		public TextView juli;
		public TextView unit_km;
		public TextView haoshi;
		public TextView peisu;
		public TextView compare;
		public TextView speed;
		public CharSequence unitText;
		public ColorStateList juliColors;
		public ColorStateList haoshiColors;
		public ColorStateList peisuColors;
	}

}
