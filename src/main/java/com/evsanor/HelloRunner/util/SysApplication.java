package com.evsanor.HelloRunner.util;

import android.app.Activity;

import com.evsanor.HelloRunner.CatchExcep;

import java.util.LinkedList;
import java.util.List;

/**
 * 打开的界面列表：addActivity 登记，exit 关闭全部界面(退出应用)
 */
public class SysApplication {

	private static SysApplication instance;

	private List<Activity> activityList = new LinkedList<Activity>();

	private SysApplication() {
	}

	public static synchronized SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	/** 登记界面 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 关闭登记的全部界面，以及在 CatchExcep 登记的界面
	 */
	public void exit() {
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
		if (CatchExcep.getinstance() != null) {
			CatchExcep.getinstance().exit();
		}
	}
}
