/*
 * A CircularImage with no behaviour of its own; its constructors only pass their arguments on.
 */
package com.evsanor.HelloRunner.customcontrol;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 详情页的圆形头像/跑团标志：图片裁成圆形显示（画法见 CircularImage）
 */
public class SXiangQing_CircleImage extends CircularImage {

	public SXiangQing_CircleImage(Context context) {
		super(context);
	}

	public SXiangQing_CircleImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SXiangQing_CircleImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
