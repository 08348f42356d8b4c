/*
 * Binds nearby users (PersonalRange) to ListView rows showing avatar, nickname, gender, coach
 * icon, declaration and distance. getView fills a recycled row, tags its avatar view with a
 * Timestamp and calls loadImage. The loadImage thread posts the avatar URL back to the Handler
 * field, which finds the view by that tag and hands the URL to a Volley ImageLoader. The list
 * passed to the constructor or setList is held, not copied, and addListData appends to it.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.customcontrol.CircularImage;
import com.evsanor.HelloRunner.model.PersonalRange;
import com.evsanor.HelloRunner.service.AsyncImageLoader;
import com.evsanor.HelloRunner.util.BitmapCache;
import com.evsanor.HelloRunner.util.DateUtil;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.List;

import org.androidannotations.annotations.UiThread;

public class PersonalRangeAdapter extends BaseAdapter {
	/** 私有变量 */
	private LayoutInflater nInflater;
	private List<PersonalRange> listPersonalRanges;
	ViewHolder holder;
	private AsyncImageLoader asyncImageLoader;//调用AsyncImageLoader

	private ListView parentListView;//父控件，即ListView控件

    private ImageLoader mVolleyImageLoader = null;
    private RequestQueue queue;
	public PersonalRangeAdapter(Context context, List<PersonalRange> data,
			ListView listView) {
		nInflater = LayoutInflater.from(context);
		listPersonalRanges=data;
		parentListView = listView;
		asyncImageLoader=new AsyncImageLoader();
	    queue= Volley.newRequestQueue(context);
	    mVolleyImageLoader = new ImageLoader(queue,new BitmapCache());
	}
	/**
	 * 标志位，标志ListView是否处于滑动状态
	 */
	private boolean mBusy = false;

	/**
	 * 设置滑动状态的标志
	 *
	 * @param busy
	 */
	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	/**
	 * 设置一个集合
	 *
	 * @param list
	 */
	public void setList(List<PersonalRange> list) {
		// Swaps the list reference without calling notifyDataSetChanged.
		listPersonalRanges=list;
	}
	@Override
	/**
	 * 返回集合长度
	 */
	public int getCount() {
		return listPersonalRanges.size();
	}



	@Override
	/**
	 *  获得条目
	 */
	public Object getItem(int position) {
		// Returns null for every position; getView reads items from listPersonalRanges directly.
		return null;
	}

	@Override
	/**
	 * 获得条目id
	 */
	public long getItemId(int position) {
		return position;
	}

	@Override
	/*** 实例化listview*/
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// 实例化listview
			convertView = nInflater.inflate(R.layout.activity_nearby_list, null);

			holder = new ViewHolder();
			holder.imgHead = (CircularImage) convertView.findViewById(R.id.img_head_nearby);
			holder.textName = (TextView) convertView.findViewById(R.id.textView_nicheng);
			holder.imgSex = (ImageView) convertView.findViewById(R.id.sex);
			holder.imgJiaolian = (ImageView) convertView.findViewById(R.id.img_jiaolian_personalother);
			holder.textLiuyan = (TextView) convertView.findViewById(R.id.textView_liuyan);
			holder.textJuli = (TextView) convertView.findViewById(R.id.textView_juli);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		PersonalRange personalRange=listPersonalRanges.get(position);

		// Any UserType other than "0", including null, shows the coach icon.
		if("0".equals(personalRange.UserType)){
			holder.imgJiaolian.setVisibility(View.GONE);
		}else {
			holder.imgJiaolian.setVisibility(View.VISIBLE);
		}

		// Gender values other than 男 and 女 match neither branch, so a recycled row keeps its
		// previous icons.
		if ("男".equals(personalRange.Gender)) {
			holder.imgSex.setImageResource(R.drawable.boy);
			holder.imgHead.setImageResource(R.drawable.touxiang);
		} else if ("女".equals(personalRange.Gender)) {
			holder.imgSex.setImageResource(R.drawable.girl);
			holder.imgHead.setImageResource(R.drawable.touxiang_g);
		}
		String imageUrl;//调用图片
		// Relative avatar paths get the image host prefix; a null HeadPortrait loads no image.
		if(personalRange.HeadPortrait!=null&&!personalRange.HeadPortrait.startsWith("http")){
			 imageUrl= "http://images.example/"+personalRange.HeadPortrait;
		}else{
			imageUrl=personalRange.HeadPortrait;
		}
		holder.textName.setText(personalRange.Nickname);
		// Servers may send the literal "null"; treat it and a null Declaration like empty.
		if(personalRange.Declaration!=null&&!personalRange.Declaration.equals("")&&!personalRange.Declaration.equals("null")){
			holder.textLiuyan.setText(personalRange.Declaration);
		}else{
			holder.textLiuyan.setText("");
		}
		// Two decimals with at least one integer digit: 1.5 becomes 1.50km and 0.456 becomes
		// 0.46km.
		DecimalFormat df = new DecimalFormat("######0.00");
		holder.textJuli.setText(df.format(personalRange.Range)+ "km");
		holder.layout.setPadding(5, 15, 0, 15);

		Timestamp date = DateUtil.getTimestamp();
		holder.imgHead.setTag(date);
		loadImage(imageUrl,date);
		return convertView;
	}
	@UiThread
	public String jud_null(String content){
		// Returns a default slogan for null or the literal "null", and otherwise returns the
		// content unchanged.
		return (content==null||"null".equals(content)?"陪跑，随时随地想约就约！":content);
	}

	/**
	 * Does no lookup: after a 5 ms sleep, the thread only posts the given URL and Timestamp back
	 * as what 1, so the Volley call happens on the Handler's thread.
	 */
	private void loadImage(final String imageUrl,final Timestamp date) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = 1;
				Bundle bundle = new Bundle();
				bundle.putString("imageUrl", imageUrl);
				msg.setData(bundle);
				msg.obj=date;
				Handler.sendMessage(msg);
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// 头像加载
				Bundle bundle = msg.getData();
			    Timestamp date=(Timestamp)msg.obj;
				String imageUrl = bundle.getString("imageUrl");
				// If the row was rebound with a new Timestamp, no view matches and the load is
				// skipped.
				CircularImage imageView = (CircularImage )parentListView.findViewWithTag(date);
				if (imageView != null) {
					ImageLoader.ImageListener listener = ImageLoader
							.getImageListener(imageView,
									android.R.drawable.ic_menu_rotate,
									R.drawable.runa);
					// 异步加载图片
					while(mVolleyImageLoader==null){}
					// A null URL, which comes from a null HeadPortrait, loads nothing, and the
					// gender placeholder stays.
					if( imageUrl!=null&& listener!=null){
						try {
							mVolleyImageLoader.get(imageUrl, listener);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}



				}
				break;
			case 2:// 设置昵称
				Bundle bundle2 = msg.getData();
				String name = bundle2.getString("name");
				// Writes to holder, the ViewHolder of the row most recently bound by getView, not
				// a row chosen by the message.
				holder.textName.setText(name);
				break;
			default:
				break;
			}
		}
	};

	public void addListData(List<PersonalRange> personalRanges) {
		// Appends into the held list, which is the caller's list; notifyDataSetChanged is not
		// called here.
		listPersonalRanges.addAll(personalRanges);
	}
	public  class ViewHolder {
		public  CircularImage imgHead;
		private TextView textName;
		private ImageView imgSex;
		private ImageView imgJiaolian;
		private TextView textLiuyan;
		private TextView textJuli;
		public RelativeLayout layout;

	}

}
