/*
 * Renders leaderboard rows from RankingInfo objects, with a ViewHolder cached on each recycled
 * row. Each field of the item is copied into its view. The avatar is either loaded by Picasso or
 * reset to the default image.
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
import com.evsanor.HelloRunner.model.RankingInfo;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 排行榜：名次、头像、昵称、性别、教练标记、地区和公里数
 */
public class RankingAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<RankingInfo> rankingInfos;

	public RankingAdapter(Context context, List<RankingInfo> rankingInfos) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.rankingInfos = rankingInfos;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return rankingInfos == null ? 0 : rankingInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return rankingInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_ranking, parent, false);
			holder = new ViewHolder();
			holder.number = (TextView) convertView.findViewById(R.id.item_ranking_number);
			holder.head = (ImageView) convertView.findViewById(R.id.item_ranking_head);
			holder.nickName = (TextView) convertView.findViewById(R.id.item_ranking_nickName);
			holder.gender = (ImageView) convertView.findViewById(R.id.item_ranking_gender);
			holder.coach = (TextView) convertView.findViewById(R.id.item_ranking_coach);
			holder.address = (TextView) convertView.findViewById(R.id.item_ranking_address);
			holder.kilometres = (TextView) convertView.findViewById(R.id.item_ranking_kilometres);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RankingInfo rankingInfo = rankingInfos.get(position);
		holder.number.setText(String.valueOf(rankingInfo.number));
		holder.nickName.setText(rankingInfo.nickName);
		// Only the exact string "男" shows the boy icon; any other value, null included, shows the
		// girl icon.
		holder.gender.setImageResource("男".equals(rankingInfo.gender) ? R.mipmap.boy : R.mipmap.girl);
		// Set in both directions because recycled rows keep the previous state.
		holder.coach.setVisibility(rankingInfo.isCoach ? View.VISIBLE : View.GONE);
		holder.address.setText(rankingInfo.address);
		// Shown with a "km" suffix, so 12 becomes "12km".
		holder.kilometres.setText(rankingInfo.kilometres + "km");
		// Null or empty avatar URLs skip loading.
		if (rankingInfo.headImg != null && !rankingInfo.headImg.equals("")) {
			Picasso.with(context).load(rankingInfo.headImg).placeholder(R.mipmap.touxiang)
					.error(R.mipmap.touxiang).into(holder.head);
		} else {
			// Cancelling first stops a request left over from this row's earlier item from
			// replacing the default avatar.
			Picasso.with(context).cancelRequest(holder.head);
			holder.head.setImageResource(R.mipmap.touxiang);
		}
		return convertView;
	}

	private final class ViewHolder {
		TextView number;
		ImageView head;
		TextView nickName;
		ImageView gender;
		TextView coach;
		TextView address;
		TextView kilometres;
	}
}
