/*
 * Lets the user pick several images from the device's media store, newest first, in a three-column
 * grid built in code. onCreate reads the limit, loads the image paths, builds the view and shows
 * the count. Each grid tap toggles an ImageBean through onSelected or onCancelSelect, which keep
 * selectedPaths in tap order. A true return refreshes the grid and the count. The Done button is
 * enabled only while something is selected and returns a copy of selectedPaths.
 */
package com.evsanor.HelloRunner.mutiphotochoser;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evsanor.HelloRunner.mutiphotochoser.constant.Constant;
import com.evsanor.HelloRunner.mutiphotochoser.model.ImageBean;
import com.evsanor.HelloRunner.mutiphotochoser.utils.ChoseImageListener;
import com.evsanor.HelloRunner.mutiphotochoser.utils.DisplayUtils;
import com.evsanor.HelloRunner.mutiphotochoser.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 多选图片：列出手机图库里的图片（最新的在前），点图片选中/取消，最多选 EXTRA_PHOTO_LIMIT 张（默认 9）；
 * 点“完成”返回 RESULT_OK，EXTRA_PHOTO_PATHS 为所选图片的路径（按选择的先后）。返回键不带结果地退出。
 */
public class GalleryActivity extends Activity implements ChoseImageListener {

	private static final int COLUMNS = 3;

	private int limit;
	/**
	 * All images in media-store order; grid positions index directly into this list.
	 */
	private final List<ImageBean> images = new ArrayList<ImageBean>();
	/**
	 * Paths in the order they were chosen. An entry's index plus one is the number drawn on its
	 * cell.
	 */
	private final ArrayList<String> selectedPaths = new ArrayList<String>();

	private Button doneButton;
	private TextView countView;
	private GalleryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Limits below 1, including 0 or negative extras, are raised to 1.
		limit = getIntent().getIntExtra(Constant.EXTRA_PHOTO_LIMIT, 9);
		if (limit < 1) {
			limit = 1;
		}
		// Must run before buildContent, which checks for an empty list to choose between the grid
		// and the empty text.
		loadImages();
		setContentView(buildContent());
		updateCount();
	}

	/** 从媒体库读出所有图片的路径（文件已不存在的跳过） */
	private void loadImages() {
		// Reads only the file-path column, sorted by modification time descending. A null cursor
		// leaves images empty, so the empty message shows.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor == null) {
			return;
		}
		try {
			int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			while (cursor.moveToNext()) {
				String path = cursor.getString(column);
				// Rows whose files no longer exist are skipped, so they never reach the grid.
				if (path != null && new File(path).exists()) {
					images.add(new ImageBean(path));
				}
			}
		} finally {
			// Closed in finally so the cursor is released even if getColumnIndexOrThrow throws.
			cursor.close();
		}
	}

	private View buildContent() {
		int pad = DisplayUtils.dip2px(8, this);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setPadding(pad, pad, pad, pad);
		bar.setBackgroundColor(0xFF333333);
		TextView title = new TextView(this);
		title.setText("选择图片");
		title.setTextColor(Color.WHITE);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		countView = new TextView(this);
		countView.setTextColor(Color.WHITE);
		countView.setPadding(pad, 0, pad, 0);
		bar.addView(countView);
		doneButton = new Button(this);
		doneButton.setText("完成");
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// Returns a copy, so later changes to selectedPaths do not reach the result.
				data.putStringArrayListExtra(Constant.EXTRA_PHOTO_PATHS, new ArrayList<String>(selectedPaths));
				setResult(RESULT_OK, data);
				finish();
			}
		});
		bar.addView(doneButton);
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		if (images.isEmpty()) {
			TextView empty = new TextView(this);
			empty.setText("没有图片");
			empty.setGravity(Gravity.CENTER);
			empty.setTextColor(0xFF666666);
			// In this branch adapter stays null, and no grid or click handler is created.
			root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
			return root;
		}

		GridView grid = new GridView(this);
		grid.setNumColumns(COLUMNS);
		int spacing = DisplayUtils.dip2px(2, this);
		grid.setHorizontalSpacing(spacing);
		grid.setVerticalSpacing(spacing);
		// Square cells fill the screen width. On a 1080-pixel screen with 2 dp spacing at density
		// 3 (6 px), each cell is (1080 - 12) / 3 = 356 px.
		int cellSize = (getResources().getDisplayMetrics().widthPixels - spacing * (COLUMNS - 1)) / COLUMNS;
		adapter = new GalleryAdapter(cellSize);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageBean image = images.get(position);
				// Returns false when a selection is refused at the limit, so nothing is redrawn.
				boolean changed = image.isSelected() ? onCancelSelect(image) : onSelected(image);
				if (changed) {
					adapter.notifyDataSetChanged();
					updateCount();
				}
			}
		});
		root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		return root;
	}

	private void updateCount() {
		// Must be called after buildContent, since countView and doneButton are created there.
		countView.setText(selectedPaths.size() + "/" + limit);
		doneButton.setEnabled(!selectedPaths.isEmpty());
	}

	/** 选中一张：已选满时不选并提示 */
	@Override
	public boolean onSelected(ImageBean image) {
		// Selecting when full leaves the image unselected and shows a toast naming the limit.
		if (selectedPaths.size() >= limit) {
			Toast.makeText(this, "最多只能选择" + limit + "张图片", Toast.LENGTH_SHORT).show();
			return false;
		}
		image.setSelected(true);
		selectedPaths.add(image.getPath());
		return true;
	}

	@Override
	public boolean onCancelSelect(ImageBean image) {
		image.setSelected(false);
		// Removes by path, so the numbers on later selections shift down by one at the next
		// redraw.
		selectedPaths.remove(image.getPath());
		return true;
	}

	private class GalleryAdapter extends BaseAdapter {

		private final int cellSize;

		GalleryAdapter(int cellSize) {
			this.cellSize = cellSize;
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are the FrameLayouts built below, with the ImageView at child 0 and
			// the mark at child 1; the else branch relies on that order.
			FrameLayout cell = (FrameLayout) convertView;
			ImageView imageView;
			TextView mark;
			if (cell == null) {
				cell = new FrameLayout(GalleryActivity.this);
				cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
				imageView = new ImageView(GalleryActivity.this);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setBackgroundColor(0xFFEEEEEE);
				cell.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				mark = new TextView(GalleryActivity.this);
				mark.setGravity(Gravity.CENTER);
				mark.setTextColor(Color.WHITE);
				mark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				int size = DisplayUtils.dip2px(26, GalleryActivity.this);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END);
				int margin = DisplayUtils.dip2px(4, GalleryActivity.this);
				lp.setMargins(margin, margin, margin, margin);
				cell.addView(mark, lp);
			} else {
				imageView = (ImageView) cell.getChildAt(0);
				mark = (TextView) cell.getChildAt(1);
			}
			ImageBean image = images.get(position);
			// Decodes a bitmap down-sampled to the cell size, on the calling thread, each time a
			// cell is bound.
			ImageUtils.setBitmap(image.getPath(), imageView, cellSize, cellSize);
			if (image.isSelected()) {
				// Shows the 1-based selection order; for example, the third image picked shows 3.
				mark.setText(String.valueOf(selectedPaths.indexOf(image.getPath()) + 1));
				mark.setBackgroundColor(0xFF4CAF50);
			} else {
				mark.setText("");
				mark.setBackgroundColor(0x66000000);
			}
			return cell;
		}
	}
}
