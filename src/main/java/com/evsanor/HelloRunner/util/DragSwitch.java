package com.evsanor.HelloRunner.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 滑动开关（Switch、WiperSwitch）共用的部分：默认大小，圆角底色和居中文字的画法，以及触摸处理——
 * 点一下交给 onTap()，横向拖过 touchSlop 后滑块跟着手指走（dragging、knobX），松手时交给 onDragEnd(x)。
 */
public abstract class DragSwitch extends View {

	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final RectF rect = new RectF();

	private final int touchSlop;
	private final int defaultWidthDp;
	private final int defaultHeightDp;

	/** 正在拖动滑块 */
	protected boolean dragging;
	/** 拖动时手指的横坐标 */
	protected float knobX;
	private float downX;

	protected DragSwitch(Context context, AttributeSet attrs, int defStyle, int defaultWidthDp, int defaultHeightDp) {
		super(context, attrs, defStyle);
		this.defaultWidthDp = defaultWidthDp;
		this.defaultHeightDp = defaultHeightDp;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setClickable(true);
	}

	/** 用户点了一下（不是拖动） */
	protected abstract void onTap();

	/** 用户拖动滑块后在横坐标 x 处松手 */
	protected abstract void onDragEnd(float x);

	/** 用 color 画满整个控件的底色，两端为半圆 */
	protected void drawTrack(Canvas canvas, int color) {
		float r = getHeight() / 2f;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		rect.set(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(rect, r, r, paint);
	}

	/** 字号设为 textSize、水平居中对齐，返回文字在控件垂直居中时的基线 */
	protected float centerText(float textSize) {
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(textSize);
		return getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int w = resolveSize((int) (defaultWidthDp * density), widthMeasureSpec);
		int h = resolveSize((int) (defaultHeightDp * density), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
				dragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (dragging) {
				knobX = event.getX();
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				dragging = false;
				onDragEnd(event.getX());
			} else {
				performClick();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			invalidate();
			return true;
		default:
			return true;
		}
	}

	@Override
	public boolean performClick() {
		super.performClick();
		onTap();
		return true;
	}
}
