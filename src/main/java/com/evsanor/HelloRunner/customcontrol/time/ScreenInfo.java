/*
 * Reads the display height in pixels from the activity's resources on each call.
 */
package com.evsanor.HelloRunner.customcontrol.time;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class ScreenInfo {

	private final Activity activity;

	public ScreenInfo(Activity activity) {
		this.activity = activity;
	}

	/** 屏幕高度（像素） */
	public int getHeight() {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}
}
