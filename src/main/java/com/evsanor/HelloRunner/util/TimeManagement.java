package com.evsanor.HelloRunner.util;

import android.view.View;

/**
 * 点击时间管理
 */
public class TimeManagement {

	/**
	 * 防止重复点击：点击后 View 在 time 毫秒内不可用
	 */
	public static void avoidClickRepeat(View view, int time) {
		TimeUtil.avoidClickRepeat(view, time);
	}
}
