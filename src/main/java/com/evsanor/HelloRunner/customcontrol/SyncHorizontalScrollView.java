/*
 * Copies this view's horizontal scroll position onto one partner view whenever it scrolls; linking
 * two views to each other makes them move together.
 */
package com.evsanor.HelloRunner.customcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 联动的横向滚动视图：自己滚动时，setScrollView 指定的另一个视图滚到同样的位置
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

	private SyncHorizontalScrollView mView;

	public SyncHorizontalScrollView(Context context) {
		super(context);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollView(SyncHorizontalScrollView view) {
		mView = view;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The equality check stops mutually linked views from bouncing scrollTo calls back and
		// forth; the partner keeps its own vertical position.
		if (mView != null && mView.getScrollX() != l) {
			mView.scrollTo(l, mView.getScrollY());
		}
	}
}
