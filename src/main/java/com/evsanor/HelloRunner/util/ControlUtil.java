package com.evsanor.HelloRunner.util;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 控件相关的工具
 */
public class ControlUtil {

	/**
	 * 控件的宽和高（像素）：已布局时取实际大小，否则取布局参数里写定的大小
	 *
	 * @return [宽, 高]；都不知道时为空列表
	 */
	public static List<Integer> getControlWideAndHigh(View view) {
		List<Integer> list = new ArrayList<Integer>();
		if (view == null) {
			return list;
		}
		int w = view.getWidth();
		int h = view.getHeight();
		if (w <= 0 || h <= 0) {
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			if (lp != null) {
				w = lp.width;
				h = lp.height;
			}
		}
		if (w <= 0 || h <= 0) {
			w = view.getMeasuredWidth();
			h = view.getMeasuredHeight();
		}
		if (w > 0 && h > 0) {
			list.add(w);
			list.add(h);
		}
		return list;
	}
}
