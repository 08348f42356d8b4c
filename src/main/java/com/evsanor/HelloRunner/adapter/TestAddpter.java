/*
 * Binds Dynamic feed entries into recycled rows and loads two images per row through Volley: the
 * account's head portrait and the entry's photo. getView tags both image views with strings built
 * from a fresh timestamp and calls loadImage for each; a worker thread waits briefly and posts the
 * URL and tag to the Handler. The Handler runs on the thread that built the adapter and looks the
 * tag up in parentListView. It starts a Volley load only when a view still carries that tag, so a
 * row rebound in the meantime drops the older request.
 */
package com.evsanor.HelloRunner.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.customcontrol.CircularImage;
import com.evsanor.HelloRunner.model.Dynamic;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.BitmapCache;
import com.evsanor.HelloRunner.util.DateUtil;

import java.sql.Timestamp;
import java.util.List;

public class TestAddpter extends BaseAdapter {
	private Context context;
	private List<Dynamic> dynamics;
	private LayoutInflater nInflater;
	private RequestQueue queue;
	private ImageLoader mVolleyImageLoader = null;
	private ListView parentListView;

	public TestAddpter(Context context, List<Dynamic> dynamics,
			ListView parentListView) {
		this.nInflater = LayoutInflater.from(context);
		this.dynamics = dynamics;
		this.parentListView = parentListView;
		this.context = context;
		// Each adapter has its own request queue; the ImageLoader fills views through BitmapCache
		// and is used only from the Handler.
		queue = Volley.newRequestQueue(context);
		mVolleyImageLoader = new ImageLoader(queue, new BitmapCache());
	}

	public void setList(List<Dynamic> list) {
		this.dynamics = list;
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

	@Override
	public int getCount() {
		return dynamics.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@SuppressLint("HandlerLeak")
	private android.os.Handler Handler = new android.os.Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: {
				Bundle bundle = msg.getData();
				// The tag arrives as a String, matching the setTag calls in getView;
				// findViewWithTag compares tags by equals.
				String u = (String) msg.obj;
				String imageUrl = bundle.getString("imageUrl");
				ImageView imgHead = (ImageView) parentListView
						.findViewWithTag(u);
				if (imgHead != null) {
					ImageLoader.ImageListener listener = ImageLoader.getImageListener(
							imgHead, android.R.drawable.ic_menu_rotate,
							android.R.drawable.ic_menu_rotate);
					mVolleyImageLoader.get(imageUrl, listener);
				}
			}
				break;

			}
		}

	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = nInflater.inflate(R.layout.list_message_tadongtai,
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

		// CreteTime and Content are shown as stored.
		Dynamic dynamic = dynamics.get(position);
		holder.textDate.setText(dynamic.CreteTime);
		holder.textMessage.setText(dynamic.Content);

		// The avatar URL comes from AppConfig.accounts, not from the entry, so every row loads the
		// same head image.
		String imagHeadUrl = "http://images.example/"
				+ AppConfig.accounts.HeadPortrait;

		// 生成头像的唯一标记
		Timestamp u = DateUtil.getTimestamp();
		// Setting the new tag before loading overwrites the old tag on a recycled row, so a
		// pending load for the previous entry finds no view.
		holder.imgHead.setTag(u.toString());
		// 加载头像
		loadImage(imagHeadUrl, u.toString());

		String imgPhotoUrl = "http://images.example/"
				+ dynamic.PhotoPath;
		// The photo tag is the same timestamp string plus "P", which keeps it distinct from the
		// avatar tag in the same row.
		String imgPhotoTag = u.toString() + "P";
		holder.imgPhoto.setTag(imgPhotoTag);
		loadImage(imgPhotoUrl, imgPhotoTag);
		return convertView;
	}

	/**
	 * Only delays and posts: the URL and tag go to the Handler as what 1, and the download itself
	 * happens in the Volley ImageLoader.
	 */
	private void loadImage(final String imageUrl, final String date) {
		// A new thread is created on each call, so every bound row starts two threads, one for
		// each image.
		final int SLEEP_TIME = 5;
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(SLEEP_TIME);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				Message m = new Message();
				m.what = 1;
				Bundle bundle = new Bundle();
				bundle.putString("imageUrl", imageUrl);
				m.setData(bundle);
				m.obj = date;
				Handler.sendMessage(m);
			}
		}).start();
	}
}
