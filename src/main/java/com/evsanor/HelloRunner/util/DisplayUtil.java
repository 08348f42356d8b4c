package com.evsanor.HelloRunner.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DisplayUtil {

	/** sp 转 px */
	public static int sp2px(Context context, float spValue) {
		float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * scale + 0.5f);
	}
}
