/*
 * Adds paging to the pull-to-refresh list. When scrolling stops at the last row, or the footer is
 * tapped, the load listener fires once, and onLoadComplete clears the loading flag. Callers report
 * each page's size through setResultSize, which decides whether further loads are allowed and what
 * the footer says. Loading and refreshing exclude each other, because startLoad does nothing while
 * a refresh is running.
 */
package com.evsanor.HelloRunner.customcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * 下拉刷新、滚到底部自动加载下一页的 ListView。
 * <br/>
 * 第 0 行是刷新用的表头，最后一行是加载状态的表尾，数据行从 1 开始。
 * 表头拉开超过自身高度后松手 → OnRefreshListener.onRefresh()，完成后调用 onRefreshComplete()；
 * 滚到底部停下（或点表尾）→ OnLoadListener.onLoad()，完成后调用 onLoadComplete()。
 * 每次拿到数据后用 setResultSize(本次条数) 告知：少于一整页（到目前为止最大的一次条数）表示没有更多了。
 * 下拉刷新的部分见 PullRefreshListView。
 */
public class AutoListView extends PullRefreshListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	private static final String HEADER_READY = "松开刷新";
	private static final String FOOTER_MORE = "加载更多";
	private static final String FOOTER_LOADING = "正在加载...";
	private static final String FOOTER_FULL = "已加载全部";
	private static final String FOOTER_NO_DATA = "暂无数据";

	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;

	private boolean loading;
	/** 还有下一页可以加载 */
	private boolean loadEnable = true;
	/** 一整页的条数：到目前为止最大的一次结果条数 */
	private int pageSize = 0;

	public AutoListView(Context context) {
		this(context, null);
	}

	public AutoListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public AutoListView(Context context, AttributeSet attrs, int defStyle) {
		// HEADER_READY becomes the header text shown once the header is pulled past its full
		// height.
		super(context, attrs, defStyle, HEADER_READY);
		footerText.setText(FOOTER_MORE);
		// Registers this view as its own scroll listener, so onScrollStateChanged can drive
		// auto-loading.
		super.setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		onLoadListener = listener;
	}

	/** 刷新完成：收起表头 */
	public void onRefreshComplete() {
		finishRefresh();
	}

	/** 加载下一页完成 */
	public void onLoadComplete() {
		loading = false;
		// The text depends on the loadEnable last set by setResultSize, so reporting the result
		// size before calling this shows the correct end state.
		footerText.setText(loadEnable ? FOOTER_MORE : FOOTER_FULL);
	}

	/**
	 * 本次拿到的条数：0 → 暂无数据；少于一整页 → 已加载全部（不再自动加载）；否则还可以加载更多
	 */
	public void setResultSize(int resultSize) {
		// pageSize only grows, so the largest result seen counts as a full page. For example,
		// results of 20, 20 and 7 set pageSize to 20, and the 7 marks the end. A first result of 7
		// makes 7 the page size and still allows more loading.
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

	@Override
	protected void onStartRefresh() {
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	@Override
	protected void onFooterClick() {
		startLoad();
	}

	private void startLoad() {
		// Skips when the end has been reached, a load is pending or a pull refresh is running, so
		// repeated scroll stops or taps fire onLoad only once.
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
		// Loading starts only after scrolling has come to rest with the last position, the footer
		// row, on screen.
		if (state == SCROLL_STATE_IDLE && getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
			startLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
