package com.evsanor.HelloRunner.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 判断应用是否在后台
 */
public class Background {

	/**
	 * @return 本应用的进程存在且不在前台时为 true
	 */
	public static boolean isBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			if (info.processName.equals(context.getPackageName())) {
				return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}
}
