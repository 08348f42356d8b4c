/*
 * Small UI helpers: toasts through ToastUtil, a one-button AlertDialog, and a fixed ListView
 * height.
 */
package com.evsanor.HelloRunner.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 界面工具：提示、单按钮对话框、ListView高度
 */
public class ViewUtil {

	/**
	 * 短提示(后台线程调用时转到主线程显示)
	 */
	public static void ToastShow(Context context, String text) {
		ToastUtil.ToastShow(context, text);
	}

	/**
	 * 只有"确定"按钮的提示对话框
	 */
	public static void DialogSingleShow(Context context, String title, String message) {
		// The null listener on the positive button means tapping it only dismisses the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", null).show();
	}

	/**
	 * 按全部条目的高度设置ListView的高度(ListView嵌在其他可滚动的View中时使用)
	 */
	public static void SetListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		// Each row is inflated fresh, with convertView null, and measured with UNSPECIFIED specs,
		// so its natural height is used whatever the list's width.
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows. Three rows of 40 px with a 2 px divider give 120 + 2*2 =
		// 124. An empty adapter gives 0, because count minus one is clamped at 0.
		int height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		// A ListView with no layout params gets new ones: MATCH_PARENT width and the computed
		// height.
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		} else {
			params.height = height;
		}
		listView.setLayoutParams(params);
	}
}
