/*
 * Shows at most seven circular head images, one per string in head_personal_list. Each string goes
 * through ImgUrlUtil.getImgUrl with "thumbnail", and the result is handed to
 * ImageMogr.displayImage for the row's RoundImageView. The list is kept as passed, not copied.
 */
package com.evsanor.HelloRunner.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.util.ImageMogr;
import com.evsanor.HelloRunner.util.ImgUrlUtil;
import com.evsanor.HelloRunner.util.RoundImageView;

import java.io.IOException;
import java.util.ArrayList;

public class HeadOfRunGroupAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> head_personal_list;
	private LayoutInflater mInflater;
	private ImageMogr imageMogr;

	public HeadOfRunGroupAdapter(Context context,
			ArrayList<String> head_personal_list) {
		this.context = context;
		this.head_personal_list = head_personal_list;
		// The context must be an Activity, or this cast throws ClassCastException.
		mInflater = ((Activity) context).getLayoutInflater();

	}

	@Override
	public int getCount() {

		// Caps the row count at seven: a 10-entry list shows 7 rows, a 3-entry list shows 3.
		return head_personal_list.size() <= 7 ? head_personal_list.size() : 7;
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

		ViewHolder holder = null;
		// A new ImageMogr replaces the field on every bind.
		imageMogr = new ImageMogr();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_circle_head, parent,
					false);
			holder = new ViewHolder();
			holder.head = (RoundImageView) convertView
					.findViewById(R.id.circle_head);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		String url = ImgUrlUtil.getImgUrl(holder.head,
				head_personal_list.get(position), "thumbnail");
		// An IOException is only printed, and the row is still returned.
		try {
			imageMogr.displayImage(holder.head, url, 2);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	private final class ViewHolder {

		RoundImageView head;

	}

}
