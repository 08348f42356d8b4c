/*
 * Converts dp to pixels using screen density, rounding: 8 dp at density 2.75 gives (int)(22 + 0.5)
 * = 22.
 */
package com.evsanor.HelloRunner.mutiphotochoser.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DisplayUtils {

	/** dp 换成像素（四舍五入） */
	public static int dip2px(float dpValue, Context context) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
