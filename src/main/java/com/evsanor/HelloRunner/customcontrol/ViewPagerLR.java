/*
 * A plain ViewPager subclass with only the two standard constructors and no behaviour of its own.
 */
package com.evsanor.HelloRunner.customcontrol;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 左右滑动翻页的 ViewPager（HuoDongActivity 只声明了这个类型的字段）
 */
public class ViewPagerLR extends ViewPager {

	public ViewPagerLR(Context context) {
		super(context);
	}

	public ViewPagerLR(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
