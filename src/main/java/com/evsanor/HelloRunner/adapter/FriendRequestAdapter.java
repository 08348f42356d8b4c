/*
 * Lists pending friend requests from FirendListVo items; each row shows the requester's avatar and
 * nickname with consent and refuse buttons. Both buttons share the caller's listener and carry the
 * row position in a tag keyed by their own view id, which tells the two rows apart. A tap
 * elsewhere on the row opens CoachInformationActivity with the requester's PersonInfoVO in a
 * bundle. Rows are recycled through a ViewHolder stored as the view's tag.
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
import com.evsanor.HelloRunner.activity.CoachInformationActivity;
import com.evsanor.HelloRunner.model.FirendListVo;
import com.evsanor.HelloRunner.model.PersonInfoVO;
import com.evsanor.HelloRunner.util.ImageMogr;
import com.evsanor.HelloRunner.util.ImgUrlUtil;
import com.evsanor.HelloRunner.util.MyOkhttpDownLoader;
import com.evsanor.HelloRunner.util.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FriendRequestAdapter extends BaseAdapter {
	private Picasso picasso;

	private List<FirendListVo> list;
	/**
	 * The caller's handler for both consent and refuse; getView stores the row position for it
	 * under each button's own id.
	 */
	private View.OnClickListener listener;
	private Context context;
	private LayoutInflater mInflater;
	private ImageMogr imageMogr;

	public FriendRequestAdapter(Context context,
			List<FirendListVo> list,
			View.OnClickListener listener) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
		this.listener = listener;

	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A Picasso instance is built once, on the first getView call, but never used; images load
		// through Picasso.with below.
		if (picasso == null) {
			picasso = new Picasso.Builder(this.context)
					.downloader(new MyOkhttpDownLoader(this.context)).build();
		}
		ViewHolder holder;

		if (convertView == null) {

			// Inflated with a null root, so the list's layout params are not applied to the row's
			// root at inflation.
			convertView = mInflater.inflate(R.layout.friend_request_list, null);
			holder = new ViewHolder();
			holder.friend_request_list_head_img = (RoundImageView) convertView
					.findViewById(R.id.coach_information_head_img);
			holder.friend_request_list_nickname = (TextView) convertView
					.findViewById(R.id.friend_request_list_nickname);
			holder.friend_request_list_info = (TextView) convertView
					.findViewById(R.id.friend_request_list_info);
			holder.friend_request_list_refuse = (TextView) convertView
					.findViewById(R.id.friend_request_list_refuse);
			holder.friend_request_list_consent = (TextView) convertView
					.findViewById(R.id.friend_request_list_consent);
			holder.friend_request_list_friend = (TextView) convertView
					.findViewById(R.id.friend_request_list_friend);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The avatar URL is built from the requester's headImg in thumbnail form, and the
		// placeholder shows until Picasso finishes.
		String image_url = ImgUrlUtil.getImgUrl(
				holder.friend_request_list_head_img,
				list.get(position).getPersonInfoVO().headImg, "thumbnail");
		Picasso.with(context).load(image_url).placeholder(R.mipmap.touxiang)
				.fit().into(holder.friend_request_list_head_img);
		holder.friend_request_list_nickname.setText(list.get(position)
				.getPersonInfoVO().nickName);
		// Visibility is reset on every bind, not only at inflation, so a recycled row always shows
		// info, refuse and consent and hides the friend label.
		holder.friend_request_list_info.setVisibility(View.VISIBLE);
		holder.friend_request_list_refuse.setVisibility(View.VISIBLE);
		holder.friend_request_list_consent.setVisibility(View.VISIBLE);
		holder.friend_request_list_friend.setVisibility(View.GONE);

		// Keyed tags leave the holder tag on the row untouched, and the key must be a resource id,
		// so each button's own id serves. For example, row 4's consent button carries 4.
		holder.friend_request_list_consent.setTag(
				R.id.friend_request_list_consent, position);
		holder.friend_request_list_consent.setOnClickListener(listener);
		holder.friend_request_list_refuse.setTag(
				R.id.friend_request_list_refuse, position);
		holder.friend_request_list_refuse.setOnClickListener(listener);

		// A new listener is set on each bind and captures this bind's position. list.get runs only
		// at click time, so the list must still hold that index when the row is tapped.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent(context,
						CoachInformationActivity.class);
				PersonInfoVO personInfoVO = list.get(position)
						.getPersonInfoVO();

				Bundle bundle1 = new Bundle();
				// CoachInformationActivity receives the serializable PersonInfoVO under
				// "personInfoVO" and an "entrance" string.
				bundle1.putSerializable("personInfoVO", personInfoVO);
				bundle1.putString("entrance", "entrance");
				intent1.putExtras(bundle1);
				context.startActivity(intent1);
			}
		});

		return convertView;
	}

	public class ViewHolder {
		public RoundImageView friend_request_list_head_img;
		public TextView friend_request_list_nickname;
		public TextView friend_request_list_info;
		public TextView friend_request_list_refuse;
		public TextView friend_request_list_consent;
		public TextView friend_request_list_friend;
	}
}
