/*
 * A PopupWindow that lists the given strings in a ListView and reports the tapped position to a
 * SelectPoupWindowCategory callback before closing. The constructor picks the layout and size by
 * activityName, then sets the background, touch and focus behaviour. Last, it wires the list to a
 * SelectPopupWindowAdapter built from the same strings. The adapter is told the selected position
 * on each tap.
 */
package com.evsanor.HelloRunner.listener;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.adapter.SelectPopupWindowAdapter;

public class SelectPopupWindowListener extends PopupWindow {
	private ListView lvParentCategory = null;
	private SelectPopupWindowAdapter selectPopupWindowAdapter = null;
	private String[] parentStrings;
	private SelectPoupWindowCategory selectCategory;

	// 父类category点击事件
	private AdapterView.OnItemClickListener selectPopupWindowItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The selection is stored in the adapter first. The callback is optional and is
			// skipped when null, and the window closes either way.
			selectPopupWindowAdapter.setSelectedPosition(position);
			selectPopupWindowAdapter.notifyDataSetChanged();

			if (selectCategory != null) {
				selectCategory.selectPoupWindow(position);
			}
			dismiss();
		}
	};

	public SelectPopupWindowListener(String[] parentStrings, Activity activity,
			SelectPoupWindowCategory selectCategory, String activityName) {
		this.selectCategory = selectCategory;

		this.parentStrings = parentStrings;

		View contentView = null;

		// activityName must be "MainActivity" or "RankingActivity"; for any other value,
		// contentView stays null and is dereferenced below.
		if (activityName.equals("MainActivity")) {
			// 获取自定义布局的视图
			contentView = LayoutInflater.from(activity).inflate(
					R.layout.layout_main_choose_view, null);

			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// 设置自定义Pop视图
			setContentView(contentView);
			// Sizes are fractions of the screen: width 25%, and height 25.6% here or 19% for
			// RankingActivity. On a 1080x1920 screen that gives 270 pixels wide by 491 or 364
			// high, since integer division rounds down.
			setWidth(dm.widthPixels * 25 / 100);
			// 设置弹出窗体的高
			setHeight(dm.heightPixels * 256 / 1000);
		} else if (activityName.equals("RankingActivity")) {
			// 获取自定义布局的视图
			contentView = LayoutInflater.from(activity).inflate(
					R.layout.layout_ranking_choose_view, null);

			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// 设置自定义Pop视图
			setContentView(contentView);
			setWidth(dm.widthPixels * 25 / 100);
			// 设置弹出窗体的高
			setHeight(dm.heightPixels * 190 / 1000);
		}

		// 设置PopupWindow的背影
		setBackgroundDrawable(activity.getResources().getDrawable(
				R.drawable.pop_bg));
		// 设置点击PopuWindow之外时，PopupWindow消失
		setOutsideTouchable(true);
		// 设置PopuWindow可触摸
		setTouchable(true);
		// 设置PopuWindow可获取焦点
		setFocusable(true);
		// 设置视图在触摸模式下可获取焦点
		contentView.setFocusableInTouchMode(true);

		// Both layouts must contain a ListView with the id lv_parent_category.
		this.lvParentCategory = (ListView) contentView
				.findViewById(R.id.lv_parent_category);

		this.selectPopupWindowAdapter = new SelectPopupWindowAdapter(activity,
				parentStrings);
		lvParentCategory.setAdapter(selectPopupWindowAdapter);
		lvParentCategory
				.setOnItemClickListener(selectPopupWindowItemClickListener);
	}

	public interface SelectPoupWindowCategory {
		void selectPoupWindow(int position);
	}
}
