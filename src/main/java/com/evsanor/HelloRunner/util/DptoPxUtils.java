package com.evsanor.HelloRunner.util;

import android.content.Context;

/**
 * dp 转 px
 */
public class DptoPxUtils {

	public static int dptoPx(int dp, Context context) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
}
