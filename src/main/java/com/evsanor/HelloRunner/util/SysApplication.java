package com.evsanor.HelloRunner.util;

import android.app.Activity;

import com.evsanor.HelloRunner.CatchExcep;

/**
 * 打开的界面列表：addActivity 登记，exit 关闭全部界面(退出应用)
 */
public class SysApplication {

	private static SysApplication instance;

	private final ActivityStack activities = new ActivityStack();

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
		activities.add(activity);
	}

	/**
	 * 关闭登记的全部界面，以及在 CatchExcep 登记的界面
	 */
	public void exit() {
		activities.finishAll();
		if (CatchExcep.getinstance() != null) {
			CatchExcep.getinstance().exit();
		}
	}
}
