/*
 * Warning-level logging wrapper for the chat module.
 */
package com.evsanor.HelloRunner.yuntongxun.utils;

import android.util.Log;

/**
 * 云通讯模块的日志工具
 */
public class LogUtil {

	/** 警告级别日志 */
	public static void w(String tag, String msg) {
		// String.valueOf turns a null message into the text "null".
		Log.w(tag, String.valueOf(msg));
	}
}
