/*
 * Supplies grid cells, each a circular image fetched by URL through Volley and a bitmap cache,
 * from a list of image paths. The constructors fix the item count once, using the whole list or at
 * most 14 cells when showAll is false, and build the request queue and image loader that getView
 * uses later. getView reuses recycled cells through a ViewHolder tag, starts the image request for
 * the position and records the view it returns so getItem can hand it back.
 */
package com.evsanor.HelloRunner.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.customcontrol.SXiangQing_CircleImage;
import com.evsanor.HelloRunner.util.BitmapCache;

import java.util.HashMap;
import java.util.List;

public class GridView001 extends BaseAdapter {

	/**
	 * Item count captured in the constructor; later changes to the list's length do not change
	 * getCount.
	 */
	private int size;
	private RequestQueue queue;
	private Context context;
	private ImageLoader mVolleyImageLoader = null;
	private List<String> imgs;

	/**
	 * Maps each position to the view last returned for it; because recycled views are reused, one
	 * view object can end up stored under several positions.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, View> convertViews = new HashMap<Integer, View>();
	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		return convertViews.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// 获得容器
			convertView = LayoutInflater.from(context).inflate(
					R.layout.img_cell, null);
			// 获得控件
			viewHolder.cimg = (SXiangQing_CircleImage) convertView
					.findViewById(R.id.img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A load starts only for a non-null path; a null entry leaves whatever image the recycled
		// cell already showed.
		if (imgs.get(position) != null && convertView != null) {
			final SXiangQing_CircleImage imgV = viewHolder.cimg;
			setImage(imgs.get(position), position, imgV);
		}
		convertViews.put(position, convertView);
		return convertView;
	}

	/**
	 * 组件
	 */
	public final class ViewHolder {
		SXiangQing_CircleImage cimg;
	}

	public GridView001(List<String> imgPaths, Context context) {
		this.size = imgPaths.size();
		this.context = context;
		queue = Volley.newRequestQueue(context);
		mVolleyImageLoader = new ImageLoader(queue, new BitmapCache());
		imgs = imgPaths;
	}
	public GridView001(List<String> imgPaths, Context context, boolean showAll) {
		if (showAll) {
			this.size = imgPaths.size();
		} else {
			// For example, 20 paths with showAll false gives 14 cells, while 9 paths gives 9.
			if (imgPaths.size() <= 14) {
				this.size = imgPaths.size();
			} else {
				this.size = 14;	
			}
		}
		this.context = context;
		queue = Volley.newRequestQueue(context);
		mVolleyImageLoader = new ImageLoader(queue, new BitmapCache());
		imgs = imgPaths;
	}

	/**
	 * The path is read again from imgs by position rather than from the first argument, and
	 * ic_menu_rotate is shown both while loading and on error.
	 */
	private void setImage(String string, int position, final ImageView imgV) {
		final ImageLoader.ImageListener listener = ImageLoader
				.getImageListener(imgV, android.R.drawable.ic_menu_rotate,
						android.R.drawable.ic_menu_rotate);
		mVolleyImageLoader.get(imgs.get(position), listener);
	}
}
