/*
 * Backs the grid of pictures picked for a new post. data holds up to 9 paths, and while fewer are
 * held one extra "add picture" cell is appended. Callers add paths with addPicturePath and remove
 * them with removePicture; both refresh the grid. Cells come from DynamicGridviewAdapter.cellView
 * and are filled by Universal Image Loader.
 */
package com.evsanor.HelloRunner.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evsanor.HelloRunner.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * 发布动态时已选图片的九宫格：每格一张已选图片，不满9张时最后一格是"添加图片"
 */
public class ChoosePictureFragmentAdapter extends BaseAdapter {

	/**
	 * 最多可选图片数
	 */
	private static final int MAX_SIZE = 9;

	private Context context;
	private DisplayImageOptions options;
	private ArrayList<String> data = new ArrayList<String>();
	private int cellSize;

	public ChoosePictureFragmentAdapter(Context context, DisplayImageOptions options) {
		this.context = context;
		this.options = options;
		// 每格80dp，与ChoosePictureFragment计算列数时一致
		cellSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
				context.getResources().getDisplayMetrics());
		if (!ImageLoader.getInstance().isInited()) {
			// Runs only when the loader is not yet initialised, so a configuration set up
			// elsewhere is kept.
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	/**
	 * 已选图片数
	 */
	public int getDataSize() {
		return data.size();
	}

	/**
	 * 已选图片的路径
	 */
	public ArrayList<String> getData() {
		// Returns the live list itself. Changes made through it are not followed by
		// notifyDataSetChanged here.
		return data;
	}

	/**
	 * 加入新选的图片，超过9张的部分不加
	 */
	public void addPicturePath(ArrayList<String> paths) {
		// Stops once 9 are held in total. With 7 held and 4 new paths, the first 2 are added and
		// the last 2 are dropped.
		for (int i = 0; i < paths.size() && data.size() < MAX_SIZE; i++) {
			data.add(paths.get(i));
		}
		notifyDataSetChanged();
	}

	/**
	 * 去掉一张已选图片(预览时删除)
	 */
	public void removePicture(int position) {
		// Positions out of range, including the add cell's position, are ignored.
		if (position >= 0 && position < data.size()) {
			data.remove(position);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// One extra cell while under 9: 0 paths give 1 cell, 8 give 9, and 9 give 9 cells with no
		// add cell.
		return data.size() < MAX_SIZE ? data.size() + 1 : MAX_SIZE;
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no path, so it yields null.
		return position < data.size() ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = DynamicGridviewAdapter.cellView(context, convertView, cellSize, cellSize);
		// One twentieth of the cell size: with 80 dp cells this is 4 dp on every side.
		int padding = cellSize / 20;
		imageView.setPadding(padding, padding, padding, padding);
		if (position < data.size()) {
			String path = data.get(position);
			ImageLoader.getInstance().displayImage(path.startsWith("/") ? "file://" + path : path, imageView, options);
		} else {
			// 添加图片
			ImageLoader.getInstance().cancelDisplayTask(imageView);
			imageView.setImageResource(R.drawable.icon_addpic_unfocused);
		}
		return imageView;
	}
}
