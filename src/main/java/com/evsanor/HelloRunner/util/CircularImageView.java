package com.evsanor.HelloRunner.util;

import android.content.Context;
import android.util.AttributeSet;

import com.evsanor.HelloRunner.customcontrol.CircularImage;

/**
 * 圆形图片控件（跑团/跑友活动列表的头像）：图片裁成圆形显示（画法见 CircularImage）
 */
public class CircularImageView extends CircularImage {

	public CircularImageView(Context context) {
		super(context);
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
