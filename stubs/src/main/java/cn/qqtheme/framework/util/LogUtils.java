/* Stand-in for AndroidPicker's LogUtils: only error(Throwable), which writes the error to the Android log. */
package cn.qqtheme.framework.util;

import android.util.Log;

public class LogUtils {

	private static final String TAG = "LogUtils";

	public static void error(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}
}
