/*
 * Shows one background image per entry of mList, with the entry of List at the same index as a
 * selection icon that is visible only on the row chosen by setSeclection.
 */
package com.evsanor.HelloRunner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evsanor.HelloRunner.R;

import java.util.ArrayList;

public class SelectBackgroundAdapter extends BaseAdapter {

	/**
	 * mlist:背景图片列表 List:选择时要显示的checkbox的图片列表
	 */
	private ArrayList<Integer> mList, List;
	private Context mContext;
	/**
	 * -1 means nothing is selected, so every icon starts hidden.
	 */
	private int clickTemp = -1;// 标识点击的颜色背景color

	public SelectBackgroundAdapter(ArrayList<Integer> mList, ArrayList<Integer> List,
			Context mContext) {
		this.mList = mList;
		this.List = List;
		this.mContext = mContext;
	}

	/**
	 * 标识选择的Item
	 * @param position 选中的位置
	 */
	public void setSeclection(int position) {
		// Only stores the index; the rows redraw with it on the next getView, for example after
		// notifyDataSetChanged.
		clickTemp = position;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = View.inflate(mContext, R.layout.item_chat_background, null);

		ImageView image = (ImageView) view.findViewById(R.id.background_img);
		ImageView selected_icon = (ImageView) view.findViewById(R.id.operate);

		image.setBackgroundResource(mList.get(position));
		// List is indexed with the same position as mList, so it needs at least getCount()
		// entries.
		selected_icon.setBackgroundResource(List.get(position));

		if (clickTemp == position) {
			selected_icon.setVisibility(View.VISIBLE);
		} else {
			selected_icon.setVisibility(View.GONE);
		}

		return view;
	}
}
