/*
 * Lists the run groups the current user created or joined, each row with logo, name, city, member
 * count and an optional section label above it. A group counts as created by the user when the
 * part of its logo before the first "_" equals UserContract's userId. That test sets the type
 * field on each bind, and type drives the label. Clicking a row opens RunGroupIntroductionActivity
 * with the RunGroup attached under "runGroup".
 */
package com.evsanor.HelloRunner.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.activity.RunGroupIntroductionActivity;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.model.Location;
import com.evsanor.HelloRunner.model.RunGroup;
import com.evsanor.HelloRunner.util.ImageMogr;
import com.evsanor.HelloRunner.util.ImgUrlUtil;
import com.evsanor.HelloRunner.util.RoundImageView;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

/**
 * 我加入的跑团的BaseAdapter
 */

public class MyRunGroupListAdapter extends BaseAdapter {

	private Context mContext;
	private List<RunGroup> mrunGroups;
	private ImageMogr imageMogr;
	/**
	 * Rewritten on every getView call, so it only holds the current row's created-or-joined
	 * result.
	 */
	private int type;

	public MyRunGroupListAdapter(Context context, List<RunGroup> runGroups) {
		mContext = context;
		mrunGroups = runGroups;
	}

	public long getItemId(int position) {
		return position;
	}

	public int getCount() {
		return mrunGroups.size();
	}

	public Object getItem(int position) {
		return mrunGroups.get(position);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		imageMogr = new ImageMogr();
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_myrungroup_list, parent, false);
			viewHolder.logo_img = (RoundImageView) convertView
					.findViewById(R.id.logo_img);
			viewHolder.groupname = (TextView) convertView
					.findViewById(R.id.groupname);
			viewHolder.address = (TextView) convertView
					.findViewById(R.id.address);
			viewHolder.memberNum = (TextView) convertView
					.findViewById(R.id.memberNum);
			viewHolder.divider = (TextView) convertView
					.findViewById(R.id.divider);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}
		// The logo file name starts with the creator's user id
		String re = mrunGroups.get(position).logo;
		// A logo "42_abc.png" splits into "42" and "abc.png"; a logo with no "_" leaves the whole
		// string as str[0].
		String[] str = re.split("_");
		String ff = UserContract.getInstance(mContext).userId;
		if (str[0].equals(ff)) {
			type = 1;
		} else {
			type = 0;
		}
		// Row 0 labels the section by its own creator; a joined row after a created row starts
		// the joined section, which assumes the created groups come first.
		if (position == 0) {
			if (type == 1) {
				viewHolder.divider.setVisibility(View.VISIBLE);
				viewHolder.divider.setText("我创建的");
			} else {
				viewHolder.divider.setVisibility(View.VISIBLE);
				viewHolder.divider.setText("我加入的");
			}
		} else if (type == 0 && mrunGroups.get(position - 1).logo.split("_")[0].equals(ff)) {
			viewHolder.divider.setVisibility(View.VISIBLE);
			viewHolder.divider.setText("我加入的");
		} else {
			// Hidden explicitly, because a recycled view may still show a label from another row.
			viewHolder.divider.setVisibility(View.GONE);
		}

		viewHolder.groupname.setText(mrunGroups.get(position).name);
		Location groupLocation = mrunGroups.get(position).location;
		// Each group's location must be non-null, or this line throws NullPointerException.
		viewHolder.address.setText(groupLocation.city);
		viewHolder.memberNum
				.setText("人数：" + mrunGroups.get(position).memberCount);
		String url = ImgUrlUtil.getImgUrl(viewHolder.logo_img,
				mrunGroups.get(position).logo, "thumbnail");
		try {
			imageMogr.displayImage(viewHolder.logo_img, url, 2);
		} catch (IOException e) {
			e.printStackTrace();
		}
		TextView divider = viewHolder.divider;
		// A new listener is attached on each bind and captures the final position, so it opens the
		// group now shown in the row.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext, RunGroupIntroductionActivity.class);
				Bundle bundle = new Bundle();
				// RunGroup must implement Serializable, or this cast throws ClassCastException
				// when the row is clicked.
				bundle.putSerializable("runGroup", (Serializable) mrunGroups.get(position));
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	public class ViewHolder {

	
		private RoundImageView logo_img;
		private TextView groupname, address, memberNum;
		private TextView divider;

	}
}
