package com.evsanor.HelloRunner.util;

import android.util.Log;

/**
 * 异常记录
 */
public class AbnormalUtil {

	private static final String TAG = "AbnormalUtil";

	/** 把捕获的异常写入日志 */
	public static void Abnormal(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}
}
