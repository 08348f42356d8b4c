package com.evsanor.HelloRunner.customcontrol;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、滚到底部自动加载下一页的 ListView。
 * <br/>
 * 第 0 行是刷新用的表头，最后一行是加载状态的表尾，数据行从 1 开始。
 * 表头拉开超过自身高度后松手 → OnRefreshListener.onRefresh()，完成后调用 onRefreshComplete()；
 * 滚到底部停下（或点表尾）→ OnLoadListener.onLoad()，完成后调用 onLoadComplete()。
 * 每次拿到数据后用 setResultSize(本次条数) 告知：少于一整页（到目前为止最大的一次条数）表示没有更多了。
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	private static final float OFFSET_RADIO = 1.8f;

	private static final String HEADER_NORMAL = "下拉刷新";
	private static final String HEADER_READY = "松开刷新";
	private static final String HEADER_REFRESHING = "正在刷新...";
	private static final String FOOTER_MORE = "加载更多";
	private static final String FOOTER_LOADING = "正在加载...";
	private static final String FOOTER_FULL = "已加载全部";
	private static final String FOOTER_NO_DATA = "暂无数据";

	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;

	private final LinearLayout header;
	private final TextView headerText;
	private final int headerHeight;
	private final TextView footerText;

	private boolean refreshing;
	private boolean loading;
	/** 还有下一页可以加载 */
	private boolean loadEnable = true;
	/** 一整页的条数：到目前为止最大的一次结果条数 */
	private int pageSize = 0;

	private float lastY = -1;
	private float headerVisible = 0;

	public AutoListView(Context context) {
		this(context, null);
	}

	public AutoListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public AutoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		headerHeight = dp(60);

		header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		headerText = newText(context);
		headerText.setText(HEADER_NORMAL);
		header.addView(headerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight));
		setHeaderVisible(0);
		addHeaderView(header, null, false);

		LinearLayout footer = new LinearLayout(context);
		footerText = newText(context);
		footerText.setText(FOOTER_MORE);
		footerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoad();
			}
		});
		footer.addView(footerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(50)));
		addFooterView(footer, null, false);

		super.setOnScrollListener(this);
	}

	private TextView newText(Context context) {
		TextView tv = new TextView(context);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv.setTextColor(Color.GRAY);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	private int dp(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		onLoadListener = listener;
	}

	/** 刷新完成：收起表头 */
	public void onRefreshComplete() {
		refreshing = false;
		headerText.setText(HEADER_NORMAL);
		setHeaderVisible(0);
	}

	/** 加载下一页完成 */
	public void onLoadComplete() {
		loading = false;
		footerText.setText(loadEnable ? FOOTER_MORE : FOOTER_FULL);
	}

	/**
	 * 本次拿到的条数：0 → 暂无数据；少于一整页 → 已加载全部（不再自动加载）；否则还可以加载更多
	 */
	public void setResultSize(int resultSize) {
		pageSize = Math.max(pageSize, resultSize);
		if (resultSize == 0) {
			loadEnable = false;
			footerText.setText(FOOTER_NO_DATA);
		} else if (resultSize < pageSize) {
			loadEnable = false;
			footerText.setText(FOOTER_FULL);
		} else {
			loadEnable = true;
			footerText.setText(loading ? FOOTER_LOADING : FOOTER_MORE);
		}
	}

	private void setHeaderVisible(float height) {
		headerVisible = Math.max(0, height);
		header.setPadding(0, (int) headerVisible - headerHeight, 0, 0);
	}

	private void startRefresh() {
		refreshing = true;
		headerText.setText(HEADER_REFRESHING);
		setHeaderVisible(headerHeight);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	private void startLoad() {
		if (!loadEnable || loading || refreshing) {
			return;
		}
		loading = true;
		footerText.setText(FOOTER_LOADING);
		if (onLoadListener != null) {
			onLoadListener.onLoad();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		if (state == SCROLL_STATE_IDLE && getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
			startLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE: {
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (!refreshing && getFirstVisiblePosition() == 0 && (headerVisible > 0 || dy > 0)) {
				setHeaderVisible(headerVisible + dy / OFFSET_RADIO);
				headerText.setText(headerVisible > headerHeight ? HEADER_READY : HEADER_NORMAL);
				setSelection(0);
				return true;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (!refreshing && headerVisible > 0) {
				if (headerVisible > headerHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
					startRefresh();
				} else {
					headerText.setText(HEADER_NORMAL);
					setHeaderVisible(0);
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
