/*
 * Lists the items of an official race entry form. Each row shows a title and its filled-in value,
 * both taken from a map. The list can be swapped with setList, and a null list shows no rows.
 */
package com.evsanor.HelloRunner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;

import java.util.List;
import java.util.Map;

/**
 * 官方赛事报名表的各项：每行左边是项目名("title")，右边是填写的内容("info")
 */
public class OfficialInfoAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Map<String, Object>> list;

	public OfficialInfoAdapter(Context context, List<Map<String, Object>> list) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	public void setList(List<Map<String, Object>> list) {
		// Only replaces the reference; nothing redraws until the caller calls
		// notifyDataSetChanged.
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list == null ? 0 : list.size();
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_official_info, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.item_official_info_title);
			holder.info = (TextView) convertView.findViewById(R.id.item_official_info_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = list.get(position);
		Object title = map.get("title");
		Object info = map.get("info");
		// Values go through toString, so non-String values such as numbers also show. A missing
		// key shows an empty string.
		holder.title.setText(title == null ? "" : title.toString());
		holder.info.setText(info == null ? "" : info.toString());
		return convertView;
	}

	private final class ViewHolder {
		TextView title;
		TextView info;
	}
}
