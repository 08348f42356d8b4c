package com.evsanor.HelloRunner.util;

import android.content.Context;
import android.util.AttributeSet;

import com.evsanor.HelloRunner.customcontrol.CircularImage;

/**
 * 圆形头像控件：图片裁成控件中央的圆形显示（画法见 CircularImage）
 */
public class RoundImageView extends CircularImage {

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
