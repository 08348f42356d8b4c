/*
 * Binds feed entries, each a Map, into rows with a round avatar, date, message, optional photo,
 * two icon-and-count pairs and a nested list of comments. Views are recycled through a ViewHolder
 * stored in the row's tag, and every field is rewritten on each bind so nothing carries over from
 * a recycled row. Images arrive ready as Bitmaps or resource ids inside the map; nothing is loaded
 * here.
 */
package com.evsanor.HelloRunner.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.activity.TadontaiActivity;
import com.evsanor.HelloRunner.customcontrol.CircularImage;

import java.util.List;
import java.util.Map;

public class TadongtaiAddpter extends BaseAdapter {

	private Context context;

	private List<Map<String, Object>> mList;
	private LayoutInflater mInflater;

	public TadongtaiAddpter(Context context, List<Map<String, Object>> list) {
		this.mInflater = LayoutInflater.from(context);
		this.mList = list;
		this.context = context;
	}

	public void setList(List<Map<String, Object>> list) {
		this.mList = list;
	}

	public int getCount() {
		
		return mList.size();
	}

	public Object getItem(int position) {
		// Callers get null; the data is reached only through mList by position.
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		public CircularImage imgHead;
		public TextView textDate;
		public TextView textMessage;
		public ImageView imgPhoto;
		public ImageView imgXin;
		public TextView textXin;
		public ImageView imgXiaoxi;
		public TextView textXiaoxi;
		public ListView listComment;
	}

	@SuppressWarnings("unchecked")
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_message_tadongtai,
					null);

			holder = new ViewHolder();

			holder.imgHead = (CircularImage) convertView
					.findViewById(R.id.img_head_tadongtai);
			holder.textDate = (TextView) convertView
					.findViewById(R.id.text_date_tadontai);
			holder.textMessage = (TextView) convertView
					.findViewById(R.id.text_message_tadongtai);
			holder.imgPhoto = (ImageView) convertView
					.findViewById(R.id.img_photo_tadongtai);
			holder.imgXin = (ImageView) convertView
					.findViewById(R.id.img_xin_tadongtai);
			holder.textXin = (TextView) convertView
					.findViewById(R.id.text_xin_tadongtai);
			holder.imgXiaoxi = (ImageView) convertView
					.findViewById(R.id.img_xiaoxi_tadongtai);
			holder.textXiaoxi = (TextView) convertView
					.findViewById(R.id.text_xiaoxi_tadongtai);
			holder.listComment = (ListView) convertView
					.findViewById(R.id.list_comment_tadongtai);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// head must be a Bitmap; a null value clears the avatar.
		holder.imgHead.setImageBitmap((Bitmap) mList.get(position).get("head")); // 头像
		holder.textDate.setText(mList.get(position).get("date").toString());
		holder.textMessage.setText(mList.get(position).get("message")
				.toString());
		// The photo is shown only while the activity's static ist flag is true; otherwise it is
		// cleared, so a recycled row never shows the previous entry's photo.
		if (TadontaiActivity.ist) {
			holder.imgPhoto.setImageBitmap((Bitmap) mList.get(position).get(
					"photo"));
		}else {
			holder.imgPhoto.setImageBitmap(null);
		}
		

		// imgxin and imgxiaoxi hold drawable resource ids as values whose string parses as an int;
		// a non-numeric value throws NumberFormatException.
		holder.imgXin.setImageResource(Integer.parseInt(mList.get(position)
				.get("imgxin").toString()));
		holder.textXin.setText(mList.get(position).get("textxin").toString());
		holder.imgXiaoxi.setImageResource(Integer.parseInt(mList
				.get(position).get("imgxiaoxi").toString()));
		holder.textXiaoxi.setText(mList.get(position).get("textxiaoxi")
				.toString());

		// list holds the comments, each a Map whose nickname and content values go, in that order,
		// to the two TextViews of list_comment_tadongtai.
		List<Map<String, Object>> list_67 = (List<Map<String, Object>>) mList
				.get(position).get("list");

		// A new SimpleAdapter is built on every bind, so the nested list always shows this entry's
		// comments, even in a recycled row.
		SimpleAdapter sAdapter = new SimpleAdapter(context, list_67,
				R.layout.list_comment_tadongtai, new String[] { "nickname",
						"content" }, new int[] { R.id.text_nickname_tadongtai,
						R.id.text_content_tadongtai });
		holder.listComment.setAdapter(sAdapter);
		return convertView;
	}
}
