/*
 * Shows a post's picture URLs or local paths in a grid, each cell an ImageView loaded by Picasso.
 * The height of a new cell depends on the count given to the constructor, and its width fills the
 * column. The static cellView helper is shared with ChoosePictureFragmentAdapter.
 */
package com.evsanor.HelloRunner.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evsanor.HelloRunner.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * 动态里的图片九宫格：只有一张图时显示大图，多张时每格小图
 */
public class DynamicGridviewAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> urls;
	private int cellSize;

	/**
	 * @param count 图片张数，决定每格大小
	 */
	public DynamicGridviewAdapter(int count, Context context, ArrayList<String> urls) {
		this.context = context;
		this.urls = urls;
		// A count of exactly 1 gives 180 dp tall cells and any other count gives 100 dp. count is
		// not checked against urls.size().
		cellSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, count == 1 ? 180 : 100,
				context.getResources().getDisplayMetrics());
	}

	@Override
	public int getCount() {
		return urls == null ? 0 : urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Width is MATCH_PARENT so the cell spans its column. These sizes only apply when cellView
		// creates a new view.
		ImageView imageView = cellView(context, convertView, AbsListView.LayoutParams.MATCH_PARENT, cellSize);
		String url = urls.get(position);
		// Strings starting with "/" load as local files and other non-empty strings load as URLs.
		// Null or empty strings show the default photo without Picasso.
		if (url != null && url.startsWith("/")) {
			Picasso.with(context).load(new File(url)).placeholder(R.drawable.default_photo)
					.error(R.drawable.default_photo).into(imageView);
		} else if (url != null && !url.equals("")) {
			Picasso.with(context).load(url).placeholder(R.drawable.default_photo)
					.error(R.drawable.default_photo).into(imageView);
		} else {
			imageView.setImageResource(R.drawable.default_photo);
		}
		return imageView;
	}

	/**
	 * 图片九宫格的一格：convertView 已是 ImageView 时复用，否则新建一个宽 width、高 height、CENTER_CROP 的 ImageView
	 */
	static ImageView cellView(Context context, View convertView, int width, int height) {
		// Any ImageView convertView is reused unchanged, keeping its earlier layout params and
		// scale type.
		if (convertView instanceof ImageView) {
			return (ImageView) convertView;
		}
		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(new AbsListView.LayoutParams(width, height));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return imageView;
	}
}
