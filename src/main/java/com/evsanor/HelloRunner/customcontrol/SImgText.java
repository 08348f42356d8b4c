/*
 * Compound view that inflates the shsh layout into itself and forwards image, text, color and size
 * setters to its ImageView and TextView children. It is clickable and focusable so it can act as a
 * single button.
 */
package com.evsanor.HelloRunner.customcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;

public class SImgText extends RelativeLayout {
	
	private ImageView imgView;
	private TextView textView;
	
	/**
	 * Skips inflation, so the setters work only on instances built with the two-argument
	 * constructor, which layout inflation uses.
	 */
	public SImgText(Context context) {
		super(context, null);
	}

	public SImgText(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.shsh, this, true);
		imgView = (ImageView) findViewById(R.id.imgview);
		textView = (TextView) findViewById(R.id.textview);
		setClickable(true);
		setFocusable(true);
	}

	/**
	 * 设置图片资源id
	 */
	public void setImgResource(int resourceID) {
		imgView.setImageResource(resourceID);
	}

	/**
	 * 设置文本
	 */
	public void setText(String text) {
		textView.setText(text);
	}

	/**
	 * 设置文本颜色
	 */
	public void setTextColor(int color) {
		textView.setTextColor(color);
	}
	
	/**
	 * 设置文字大小
	 */
	public void setTextSize(float size) {
		// The size is read as TextView.setTextSize reads it, in scaled pixels.
		textView.setTextSize(size);
	}
	
}
