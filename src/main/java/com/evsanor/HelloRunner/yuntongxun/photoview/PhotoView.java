/*
 * An ImageView fixed to FIT_CENTER.
 */
package com.evsanor.HelloRunner.yuntongxun.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 大图预览用的图片控件：整张图片按比例居中显示
 */
public class PhotoView extends ImageView {

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Set after the super constructor, so it overrides any scaleType given in the XML
		// attributes.
		setScaleType(ScaleType.FIT_CENTER);
	}
}
