/*
 * Shows up to 16 round avatars in a grid from a list of head image keys, recycling cells through a
 * tagged ViewHolder. Each key becomes a thumbnail URL through ImgUrlUtil.getImgUrl, and the image
 * is loaded with Picasso, with a placeholder shown until it arrives.
 */
package com.evsanor.HelloRunner.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.util.ImgUrlUtil;
import com.evsanor.HelloRunner.util.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EventDetailsHeadGridViewAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private Picasso picasso;
	ArrayList<String> head_personal_list;

	public EventDetailsHeadGridViewAdapter(Context context,
			ArrayList<String> head_personal_list, Picasso picasso) {
		this.context = context;
		this.head_personal_list = head_personal_list;
		this.picasso = picasso;
		mInflater = ((Activity) context).getLayoutInflater();
	}

	public int getCount() {
		// Caps the count at 16: 20 heads give 16 cells and 5 give 5, so getView only sees
		// positions below the cap and get(position) stays in range.
		return head_personal_list.size() <= 16 ? head_personal_list.size() : 16;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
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

		RoundImageView head = holder.head;
		String image_url = ImgUrlUtil.getImgUrl(head,
				head_personal_list.get(position), "thumbnail");
		// fit() resizes the image to the view's measured size, and the placeholder covers a
		// recycled cell until the new image is loaded.
		Picasso.with(context).load(image_url).fit()
				.placeholder(R.mipmap.touxiang).into(head);
		return convertView;
	}

	private final class ViewHolder {
		RoundImageView head;
	}
}
