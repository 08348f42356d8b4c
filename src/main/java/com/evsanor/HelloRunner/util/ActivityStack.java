package com.evsanor.HelloRunner.util;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 打开的界面列表（CatchExcep、SysApplication 各有一个）：add 登记界面，finishAll 关闭登记的全部界面
 */
public class ActivityStack {

	private final List<Activity> activityList = new LinkedList<Activity>();

	public void add(Activity activity) {
		activityList.add(activity);
	}

	/** 关闭登记的全部界面（已在关闭的除外），然后清空列表 */
	public void finishAll() {
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}
}
