package com.evsanor.HelloRunner.util;

import android.util.Log;

/**
 * 日志
 */
public class L {

	private static final String TAG = "HelloRunner";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
