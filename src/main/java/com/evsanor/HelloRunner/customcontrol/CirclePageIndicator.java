/*
 * Draws one dot per page of the bound ViewPager: the current page in the fill colour, the others
 * in the page colour, each ringed by the stroke paint when it has width. Binding installs this
 * view as the pager's page-change listener. Selection events update currentPage and redraw, and
 * all three callbacks are passed on to the listener set here. The page count is read from the
 * pager's adapter at every measure and draw, so notifyDataSetChanged must follow any change to
 * that count.
 */
package com.evsanor.HelloRunner.customcontrol;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点页码指示器：每页一个圆点，当前页的圆点用填充色画实心，其余用页颜色；
 * 绑定 ViewPager 后跟着翻页，并把翻页事件转给 setOnPageChangeListener 设的监听器
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private float radius;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		// Defaults are a 3dp radius and a 1dp stroke, scaled by screen density; density 2 gives
		// 6px and 2px.
		radius = 3 * density;
		pagePaint.setStyle(Paint.Style.FILL);
		pagePaint.setColor(0x88888888);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(0xFFDDDDDD);
		strokePaint.setStrokeWidth(density);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(0xFFFFFFFF);
	}

	public void setRadius(float radius) {
		this.radius = radius;
		requestLayout();
		invalidate();
	}

	public void setStrokeWidth(float width) {
		strokePaint.setStrokeWidth(width);
		invalidate();
	}

	public void setFillColor(int color) {
		fillPaint.setColor(color);
		invalidate();
	}

	private int pageCount() {
		if (viewPager == null) {
			return 0;
		}
		PagerAdapter adapter = viewPager.getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Rebinding the same pager does nothing. A null view fails at getAdapter, and a pager
		// without an adapter is refused.
		if (viewPager == view) {
			return;
		}
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		viewPager = view;
		// Takes over the pager's single page-change listener slot; other code must register
		// through setOnPageChangeListener here to keep receiving events.
		viewPager.setOnPageChangeListener(this);
		currentPage = viewPager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (viewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		viewPager.setCurrentItem(item);
		// currentPage is also set directly, so the highlighted dot follows the requested item at
		// once.
		currentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		requestLayout();
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = pageCount();
		float stroke = strokePaint.getStrokeWidth();
		// Width is count diameters of 2r, count-1 gaps of r, the stroke on both sides and one
		// spare pixel. For example, r=6, stroke 2 and 4 pages give 48+18+4+1 = 71 plus padding.
		// With no pages, only the strokes, the padding and 1 remain.
		int w = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * radius
				+ 2 * stroke + 1);
		int h = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 2 * stroke + 1);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = pageCount();
		if (count == 0) {
			return;
		}
		// Centres are 3r apart (a diameter plus a one-radius gap). The row of width total is
		// centred in the padded area, and startX is the first centre.
		float step = 3 * radius;
		float total = count * 2 * radius + (count - 1) * radius;
		float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f + radius;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		// The ring is drawn over each dot only when the stroke width is positive.
		boolean stroke = strokePaint.getStrokeWidth() > 0;
		for (int i = 0; i < count; i++) {
			float cx = startX + i * step;
			canvas.drawCircle(cx, cy, radius, i == currentPage ? fillPaint : pagePaint);
			if (stroke) {
				canvas.drawCircle(cx, cy, radius, strokePaint);
			}
		}
	}
}
