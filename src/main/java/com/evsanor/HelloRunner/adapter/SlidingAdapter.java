/*
 * Fills slidingitem rows from two parallel resource arrays, string ids for labels and drawable ids
 * for icons, through one shared instance. getInstance overwrites that instance's context, inflater
 * and arrays on every call, so every caller gets the same adapter and the arrays from the last
 * call win. getView recycles rows through a ViewHolder tag, handles an unread badge on row 2 and
 * shows a divider after the last item of each group.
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
import com.evsanor.HelloRunner.dbmodel.UserContract;

public class SlidingAdapter extends BaseAdapter{


	private LayoutInflater mInflater;
	private int[] itemsNameId;
	private int[] imgsId;
	private Context context;

	private SlidingAdapter(){}
	private static final SlidingAdapter instance = new SlidingAdapter();
	/**
	 * context must be an Activity for the inflater cast; imgsId needs at least as many entries as
	 * itemsNameId, whose length sets the count.
	 */
	public static synchronized SlidingAdapter getInstance(Context context,int[] itemsNameId, int[] imgsId) {
		instance.context=context;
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
		TextView tv;//显示消息的个数
		ImageView img;
		View div;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.slidingitem, parent, false);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.activities_name);
			holder.tv = (TextView) convertView.findViewById(R.id.img1);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.div = (View) convertView.findViewById(R.id.sliding_div);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		int SessionUnreadCount=0;

		// Row 2 shows the badge only when UserContract holds a userId and the count is above zero,
		// and every other row hides it.
		if (position==2) {
			UserContract ume = UserContract.getInstance(context);
			if (ume.userId != null) {
				if (SessionUnreadCount > 0) {
					holder.tv.setVisibility(View.VISIBLE);
					holder.tv.setText("" + SessionUnreadCount);
				} else {
					holder.tv.setVisibility(View.GONE);
				}
			}
		} else {
			holder.tv.setVisibility(View.GONE);
		}

		holder.text.setText(itemsNameId[position]);
		holder.img.setImageResource(imgsId[position]);

		// 设置每组最后一个item有分割线
		View t = holder.div;
		setVisible(t, position);

		return convertView;
	}



	private void setVisible(View t, int position) {
		// 每组最后一个item有分割
		switch (position) {

		// Positions 3, 7, 8 and 11 show the divider; all others hide it, which also clears a
		// divider left on a recycled row.
		case 3:
		case 11:
		case 7:
		case 8:
			t.setVisibility(View.VISIBLE);
			break;

		default:
			t.setVisibility(View.GONE);
			break;
		}

	}

}
