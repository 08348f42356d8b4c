/*
 * Implements pull-down refresh for a ListView. The first row is a header hidden by negative top
 * padding, and the last row is a tappable footer text. onTouchEvent tracks the finger's raw Y: at
 * the top of the list, a downward move opens the header at 1/1.8 of the finger distance. On
 * release, a header opened past its own height starts a refresh; otherwise it snaps shut.
 * Subclasses supply onStartRefresh and onFooterClick, may block pulling through canPullRefresh,
 * and see other moves and releases through onPullMove and onPullRelease.
 */
package com.evsanor.HelloRunner.customcontrol;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新的 ListView（AutoListView、XListView 共用的部分）。
 * <br/>
 * 第 0 行是刷新用的表头（高 60dp，平时收起），最后一行是表尾文字 footerText（高 50dp，点击交给 onFooterClick）。
 * 在顶部下拉拉开表头，拉开超过表头高度后松手开始刷新（startRefresh → onStartRefresh），刷新完成后调用 finishRefresh。
 */
public abstract class PullRefreshListView extends ListView {

	/** 手指移动距离与表头拉开距离之比 */
	protected static final float OFFSET_RADIO = 1.8f;

	protected static final String HEADER_NORMAL = "下拉刷新";
	protected static final String HEADER_REFRESHING = "正在刷新...";

	/** 表头拉开超过自身高度时的文字 */
	private final String headerReadyText;

	private final LinearLayout header;
	/** 表头中央的内容（居中的 headerText，子类可以再加） */
	protected final LinearLayout headerContent;
	protected final TextView headerText;
	protected final int headerHeight;

	protected final TextView footerText;

	/** 正在刷新 */
	protected boolean refreshing;
	/** 表头拉开的高度（像素） */
	private float headerVisible = 0;
	private float lastY = -1;

	protected PullRefreshListView(Context context, AttributeSet attrs, int defStyle, String headerReadyText) {
		super(context, attrs, defStyle);
		this.headerReadyText = headerReadyText;
		headerHeight = dp(60);

		header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		header.setGravity(Gravity.CENTER);
		headerText = newText(context, 15);
		headerText.setText(HEADER_NORMAL);
		headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.VERTICAL);
		headerContent.setGravity(Gravity.CENTER);
		headerContent.addView(headerText);
		header.addView(headerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				headerHeight));
		// Starts collapsed: a top padding of -headerHeight pushes the content fully out of the
		// row.
		setHeaderVisible(0);
		// Added as a non-selectable header, so it is position 0 and adapter rows start at 1.
		addHeaderView(header, null, false);

		LinearLayout footer = new LinearLayout(context);
		footer.setOrientation(LinearLayout.VERTICAL);
		footerText = newText(context, 15);
		footerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onFooterClick();
			}
		});
		footer.addView(footerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(50)));
		addFooterView(footer, null, false);
	}

	/** 开始刷新了：通知使用者 */
	protected abstract void onStartRefresh();

	/** 点了表尾 */
	protected abstract void onFooterClick();

	/** 现在能否下拉刷新 */
	protected boolean canPullRefresh() {
		return true;
	}

	/** 手指移动了 dy（向下为正），而且不是在拉开表头 */
	protected void onPullMove(float dy) {
	}

	/** 手指抬起（up 为 true）或手势取消，表头已处理完 */
	protected void onPullRelease(boolean up) {
	}

	/** 灰色、居中、字号 sp 的文字 */
	protected TextView newText(Context context, int sp) {
		TextView tv = new TextView(context);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setTextColor(Color.GRAY);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	protected int dp(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/** 表头拉开到 height 像素（不小于 0） */
	protected void setHeaderVisible(float height) {
		headerVisible = Math.max(0, height);
		// Padding is the visible height minus the full height. With headerHeight 180px (60dp at
		// density 3), 50px pulled gives -130. Pulling beyond 180 gives positive padding, which
		// adds space above the content.
		header.setPadding(0, (int) headerVisible - headerHeight, 0, 0);
	}

	private void startRefresh() {
		refreshing = true;
		headerText.setText(HEADER_REFRESHING);
		// During a refresh the header is held at exactly its full height.
		setHeaderVisible(headerHeight);
		onStartRefresh();
	}

	/** 刷新完成：收起表头 */
	protected void finishRefresh() {
		refreshing = false;
		headerText.setText(HEADER_NORMAL);
		setHeaderVisible(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE: {
			// -1 means no gesture is being tracked; a move without a preceding down starts its
			// baseline here, so its dy is 0.
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Requires pulling to be allowed, no refresh running, the first row visible, and
			// either an already open header or a downward move. An upward move on an open header
			// shrinks it, clamped at 0.
			if (canPullRefresh() && !refreshing && getFirstVisiblePosition() == 0 && (headerVisible > 0 || dy > 0)) {
				// 在顶部下拉：拉开表头
				setHeaderVisible(headerVisible + dy / OFFSET_RADIO);
				headerText.setText(headerVisible > headerHeight ? headerReadyText : HEADER_NORMAL);
				// Keeps the list pinned at the header row. Returning true stops the list from
				// scrolling along with the pull.
				setSelection(0);
				return true;
			}
			onPullMove(dy);
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
			// A cancelled gesture never starts a refresh; an open header is simply collapsed.
			if (!refreshing && headerVisible > 0) {
				if (canPullRefresh() && headerVisible > headerHeight && up) {
					startRefresh();
				} else {
					headerText.setText(HEADER_NORMAL);
					setHeaderVisible(0);
				}
			}
			onPullRelease(up);
			break;
		default:
			break;
		}
		// Down, non-header moves, up and cancel still reach ListView for normal scrolling and
		// clicks.
		return super.onTouchEvent(ev);
	}
}
