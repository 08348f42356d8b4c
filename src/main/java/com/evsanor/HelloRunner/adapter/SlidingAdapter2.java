/*
 * Fills slidingitem rows from parallel label and icon resource arrays, with both badge views
 * hidden on every row. getInstance builds a fresh adapter on each call and replaces the static
 * reference, so earlier callers keep their own adapter with its old arrays.
 */
package com.evsanor.HelloRunner.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;

public class SlidingAdapter2 extends BaseAdapter {

	private LayoutInflater mInflater;
	private int[] itemsNameId;
	private int[] imgsId;

	private SlidingAdapter2() {

	}

	private static SlidingAdapter2 instance;

	/**
	 * context must be an Activity for the inflater cast; the length of itemsNameId sets the count,
	 * and imgsId must be at least as long.
	 */
	public static synchronized SlidingAdapter2 getInstance(Context context,
			int[] itemsNameId, int[] imgsId) {
		instance = new SlidingAdapter2();
		instance.mInflater = ((Activity) context).getLayoutInflater();
		instance.itemsNameId = itemsNameId;
		instance.imgsId = imgsId;
		return instance;
	}

	@Override
	public int getCount() {

		return itemsNameId.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private final class ViewHolder {
		TextView text;
		TextView img1;// 显示消息的个数

		ImageView img, image__;
		View div;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Row views are looked up once and kept in the tag for recycled rows.
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.slidingitem, parent,
					false);
			holder = new ViewHolder();
			holder.text = (TextView) convertView
					.findViewById(R.id.activities_name);

			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.div = (View) convertView.findViewById(R.id.sliding_div);
			holder.img1 = (TextView) convertView.findViewById(R.id.img1);

			holder.image__ = (ImageView) convertView
					.findViewById(R.id.image__);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.text.setText(itemsNameId[position]);
		holder.img.setImageResource(imgsId[position]);

		// Both badge views are hidden on every bind, so a recycled row never shows one.
		holder.img1.setVisibility(View.GONE);
		holder.image__.setVisibility(View.GONE);

		View t = holder.div;

		return convertView;
	}

}
