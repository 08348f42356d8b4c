/*
 * Builds the rows of the runner team management menu from a list of maps. Each map must hold
 * Integer drawable ids under "img" and "jiantou" and a String under "info". Rows are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.evsanor.HelloRunner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;

import java.util.List;
import java.util.Map;

/**
 * 管理跑团的菜单：每行一个图标("img")、文字("info")和右侧箭头("jiantou")
 */
public class ManageRunnerTeamAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Map<String, Object>> list;

	public ManageRunnerTeamAdapter(Context context, List<Map<String, Object>> list) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once per inflated row and then read back from the tag on reuse.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_manage_runner_team, parent, false);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.item_manage_runner_team_img);
			holder.info = (TextView) convertView.findViewById(R.id.item_manage_runner_team_info);
			holder.jiantou = (ImageView) convertView.findViewById(R.id.item_manage_runner_team_jiantou);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = list.get(position);
		// The casts need every key to be present with the right type; a missing id is null and
		// cannot unbox to an int.
		holder.img.setImageResource((Integer) map.get("img"));
		holder.info.setText((String) map.get("info"));
		holder.jiantou.setImageResource((Integer) map.get("jiantou"));
		return convertView;
	}

	private final class ViewHolder {
		ImageView img;
		TextView info;
		ImageView jiantou;
	}
}
