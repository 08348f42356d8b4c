/*
 * ListView that adds pull-up and footer-tap "load more" and a refresh-time line to the
 * pull-to-refresh behaviour of PullRefreshListView. The superclass reports gestures through
 * canPullRefresh, onStartRefresh, onPullMove, onPullRelease and onFooterClick, and this class
 * turns them into listener calls and footer text. mLoading blocks a second load until the caller
 * calls stopLoadMore. mFooterPull measures how far the user has dragged past the bottom.
 */
package com.evsanor.HelloRunner.DT.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evsanor.HelloRunner.customcontrol.PullRefreshListView;

/**
 * 下拉刷新、上拉（或点底部）加载更多的 ListView。
 * <br/>
 * 第 0 行是刷新用的表头，最后一行是“加载更多”的表尾，数据行从 1 开始。
 * 表头拉开超过自身高度后松手 → IXListViewListener.onRefresh()，完成后调用 stopRefresh()；
 * 在底部继续上拉后松手或点表尾 → onLoadMore()，完成后调用 stopLoadMore()/stopLoadMore(表尾文字)。
 * 默认可以下拉刷新，不能加载更多（setPullLoadEnable(true) 打开）。
 * 下拉刷新的部分见 PullRefreshListView。
 */
public class XListView extends PullRefreshListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final String HEADER_READY = "松开刷新数据";
	private static final String FOOTER_NORMAL = "查看更多";
	private static final String FOOTER_READY = "松开载入更多";
	private static final String FOOTER_LOADING = "正在加载...";

	private IXListViewListener mListener;

	private final TextView mHeaderTime;
	private final int mFooterPullHeight;

	private boolean mPullRefreshEnable = true;
	private boolean mPullLoadEnable = false;
	private boolean mLoading = false;
	/**
	 * Text the footer returns to after a load; stopLoadMore(String) changes it for all later loads
	 * as well.
	 */
	private String mFooterNormalText = FOOTER_NORMAL;

	/** 在底部上拉的距离（像素） */
	private float mFooterPull = 0;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle, HEADER_READY);
		// Threshold that mFooterPull must exceed for a release to start loading.
		mFooterPullHeight = dp(50);

		mHeaderTime = newText(context, 12);
		mHeaderTime.setVisibility(View.GONE);
		headerContent.addView(mHeaderTime);

		footerText.setText(mFooterNormalText);
		footerText.setVisibility(View.GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/** 是否可以下拉刷新；关掉时表头收起 */
	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
		// During a refresh the header is left open, so stopRefresh can still close it normally.
		if (!enable && !refreshing) {
			setHeaderVisible(0);
		}
	}

	/** 是否可以加载更多；关掉时表尾不显示 */
	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		if (enable) {
			footerText.setVisibility(View.VISIBLE);
			// Re-enabling while a load is running shows the loading text instead of the normal
			// text.
			footerText.setText(mLoading ? FOOTER_LOADING : mFooterNormalText);
		} else {
			footerText.setVisibility(View.GONE);
		}
	}

	/** 刷新完成：收起表头 */
	public void stopRefresh() {
		if (refreshing) {
			finishRefresh();
		}
	}

	/** 加载完成：表尾恢复为上次设置的文字（默认“查看更多”） */
	public void stopLoadMore() {
		mLoading = false;
		mFooterPull = 0;
		footerText.setText(mFooterNormalText);
	}

	/** 加载完成，并把表尾文字改为 text（如“已加载全部”） */
	public void stopLoadMore(String text) {
		mFooterNormalText = text;
		stopLoadMore();
	}

	/** 表头上显示的上次刷新时间 */
	public void setRefreshTime(String time) {
		mHeaderTime.setText("上次更新：" + time);
		mHeaderTime.setVisibility(View.VISIBLE);
	}

	@Override
	protected boolean canPullRefresh() {
		return mPullRefreshEnable;
	}

	@Override
	protected void onStartRefresh() {
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	@Override
	protected void onFooterClick() {
		startLoadMore();
	}

	private void startLoadMore() {
		// Ignored while disabled or already loading, so a footer tap during a load does not call
		// onLoadMore a second time.
		if (!mPullLoadEnable || mLoading) {
			return;
		}
		mLoading = true;
		mFooterPull = 0;
		footerText.setText(FOOTER_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	/** 在底部上拉：拉过 50dp 后松手加载更多 */
	@Override
	protected void onPullMove(float dy) {
		// The pull only counts while the footer row is on screen and the drag is either already
		// under way or moving up (dy < 0).
		if (mPullLoadEnable && !mLoading && getLastVisiblePosition() == getCount() - 1
				&& (mFooterPull > 0 || dy < 0)) {
			// Each move adds -dy / OFFSET_RADIO, so upward moves lengthen the pull and downward
			// moves shorten it, clamped at 0.
			mFooterPull = Math.max(0, mFooterPull - dy / OFFSET_RADIO);
			footerText.setText(mFooterPull > mFooterPullHeight ? FOOTER_READY : mFooterNormalText);
		}
	}

	@Override
	protected void onPullRelease(boolean up) {
		if (!mLoading && mFooterPull > 0) {
			// Only a release past the threshold with up set starts loading; any shorter release
			// resets the pull distance and the footer text.
			if (mFooterPull > mFooterPullHeight && up) {
				startLoadMore();
			} else {
				mFooterPull = 0;
				footerText.setText(mFooterNormalText);
			}
		}
	}
}
