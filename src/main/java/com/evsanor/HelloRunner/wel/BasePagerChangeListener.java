/*
 * Empty implementations of all three ViewPager.OnPageChangeListener callbacks.
 */
package com.evsanor.HelloRunner.wel;

import android.support.v4.view.ViewPager;

/**
 * 页面切换监听的基类：方法默认什么都不做，子类只覆盖需要的方法
 */
public class BasePagerChangeListener implements ViewPager.OnPageChangeListener {

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
