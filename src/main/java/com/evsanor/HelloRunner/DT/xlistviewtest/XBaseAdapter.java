/*
 * Binds Model items to item_xlist rows through a ViewHolder and opens the detail screen when a row
 * is tapped. addModel appends items one at a time and clear drops them all; both then call
 * notifyDataSetChanged. Images load through Picasso, with a drawable shown while loading and on
 * error.
 */
package com.evsanor.HelloRunner.DT.xlistviewtest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态列表：每行一条动态(头像、昵称、时间、内容、图片、点赞人、评论)，点击进入动态详情(XListMoreActivity)
 */
public class XBaseAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<Model> models = new ArrayList<Model>();

	public XBaseAdapter(Context context) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}

	public void addModel(Model model) {
		models.add(model);
		notifyDataSetChanged();
	}

	/**
	 * 位置不在列表内时返回null
	 */
	public Model getModel(int position) {
		// Returns null for a bad position, whereas getItem passes the index straight to List.get
		// and throws.
		if (position < 0 || position >= models.size()) {
			return null;
		}
		return models.get(position);
	}

	public void clear() {
		models.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return models.size();
	}

	@Override
	public Object getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids change when the list is cleared and refilled.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_xlist, parent, false);
			holder = new ViewHolder();
			holder.head = (ImageView) convertView.findViewById(R.id.item_xlist_head);
			holder.name = (TextView) convertView.findViewById(R.id.item_xlist_name);
			holder.date = (TextView) convertView.findViewById(R.id.item_xlist_date);
			holder.content = (TextView) convertView.findViewById(R.id.item_xlist_content);
			holder.photo = (ImageView) convertView.findViewById(R.id.item_xlist_photo);
			holder.zans = (TextView) convertView.findViewById(R.id.item_xlist_zans);
			holder.comments = (TextView) convertView.findViewById(R.id.item_xlist_comments);
			holder.more = (TextView) convertView.findViewById(R.id.item_xlist_more);
			// The holder is stored on the view, so later binds of a recycled view skip the
			// findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rows are recycled, so every view below is set in both branches; leaving one out would
		// show the previous item's data.
		final Model model = models.get(position);
		holder.name.setText(model.getName());
		holder.date.setText(model.getDate());
		holder.content.setText(model.getContent());

		String head = model.getImgHeadURl();
		if (!TextUtils.isEmpty(head) && !"null".equals(head)) {
			Picasso.with(context).load(head.startsWith("http") ? head : "http://images.example/" + head)
					.placeholder(R.drawable.run).error(R.drawable.run).into(holder.head);
		} else {
			holder.head.setImageResource(R.drawable.run);
		}

		if (model.getType() == 1 && !TextUtils.isEmpty(model.getImgContent())) {
			holder.photo.setVisibility(View.VISIBLE);
			Picasso.with(context).load(model.getImgContent()).placeholder(R.drawable.default_photo)
					.error(R.drawable.default_photo).into(holder.photo);
		} else {
			holder.photo.setVisibility(View.GONE);
		}

		List<String> agreeShow = model.getAgreeShow();
		if (agreeShow != null && agreeShow.size() > 0) {
			holder.zans.setVisibility(View.VISIBLE);
			// For example, ["A", "B"] becomes "赞：A、B".
			holder.zans.setText("赞：" + TextUtils.join("、", agreeShow));
		} else {
			holder.zans.setVisibility(View.GONE);
		}

		List<String> comments = model.getComments();
		if (comments != null && comments.size() > 0) {
			holder.comments.setVisibility(View.VISIBLE);
			holder.comments.setText(TextUtils.join("\n", comments));
		} else {
			holder.comments.setVisibility(View.GONE);
		}
		holder.more.setVisibility(model.isB_more() ? View.VISIBLE : View.GONE);

		// Set again on every bind, so the click opens the model now shown and not the one the
		// recycled view held before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDetail(model);
			}
		});
		return convertView;
	}

	/**
	 * 打开动态详情，传入XListMoreActivity读取的"model"数据
	 */
	private void openDetail(Model model) {
		Bundle bundle = new Bundle();
		bundle.putString("commentID", model.getDynid());
		bundle.putString("comment", model.getContent());
		bundle.putString("name", model.getName());
		bundle.putString("imgHeadUrl", model.getImgHeadURl());
		bundle.putString("ImgContentUrl", model.getImgContent());
		// Without a Dynamic, the date and Reserve1 keys are absent, so reading them returns null.
		if (model.getDynamic() != null) {
			bundle.putString("date", model.getDynamic().CreteTime);
			bundle.putString("Reserve1", model.getDynamic().Reserve1);
		}
		Intent intent = new Intent(context, XListMoreActivity.class);
		// The data goes in as a nested Bundle under "model" rather than as top-level extras, so it
		// is read back as a single Bundle extra.
		intent.putExtra("model", bundle);
		context.startActivity(intent);
	}

	private final class ViewHolder {
		ImageView head;
		TextView name;
		TextView date;
		TextView content;
		ImageView photo;
		TextView zans;
		TextView comments;
		TextView more;
	}
}
