package com.evsanor.HelloRunner.DT.view;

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
 * 下拉刷新、上拉（或点底部）加载更多的 ListView。
 * <br/>
 * 第 0 行是刷新用的表头，最后一行是“加载更多”的表尾，数据行从 1 开始。
 * 表头拉开超过自身高度后松手 → IXListViewListener.onRefresh()，完成后调用 stopRefresh()；
 * 在底部继续上拉后松手或点表尾 → onLoadMore()，完成后调用 stopLoadMore()/stopLoadMore(表尾文字)。
 * 默认可以下拉刷新，不能加载更多（setPullLoadEnable(true) 打开）。
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final float OFFSET_RADIO = 1.8f;

	private static final String HEADER_NORMAL = "下拉刷新";
	private static final String HEADER_READY = "松开刷新数据";
	private static final String HEADER_REFRESHING = "正在刷新...";
	private static final String FOOTER_NORMAL = "查看更多";
	private static final String FOOTER_READY = "松开载入更多";
	private static final String FOOTER_LOADING = "正在加载...";

	private IXListViewListener mListener;

	private final LinearLayout mHeaderView;
	private final TextView mHeaderText;
	private final TextView mHeaderTime;
	private final int mHeaderHeight;

	private final LinearLayout mFooterView;
	private final TextView mFooterText;
	private final int mFooterPullHeight;

	private boolean mPullRefreshEnable = true;
	private boolean mPullLoadEnable = false;
	private boolean mRefreshing = false;
	private boolean mLoading = false;
	private String mFooterNormalText = FOOTER_NORMAL;

	private float mLastY = -1;
	/** 表头拉开的高度（像素） */
	private float mHeaderVisible = 0;
	/** 在底部上拉的距离（像素） */
	private float mFooterPull = 0;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mHeaderHeight = dp(60);
		mFooterPullHeight = dp(50);

		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderText = newText(context, 15);
		mHeaderText.setText(HEADER_NORMAL);
		mHeaderTime = newText(context, 12);
		mHeaderTime.setVisibility(View.GONE);
		LinearLayout headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.VERTICAL);
		headerContent.setGravity(Gravity.CENTER);
		headerContent.addView(mHeaderText);
		headerContent.addView(mHeaderTime);
		mHeaderView.addView(headerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				mHeaderHeight));
		setHeaderVisible(0);
		addHeaderView(mHeaderView, null, false);

		mFooterView = new LinearLayout(context);
		mFooterView.setOrientation(LinearLayout.VERTICAL);
		mFooterText = newText(context, 15);
		mFooterText.setGravity(Gravity.CENTER);
		mFooterText.setText(mFooterNormalText);
		mFooterText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mFooterView.addView(mFooterText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				dp(50)));
		mFooterText.setVisibility(View.GONE);
		addFooterView(mFooterView, null, false);
	}

	private TextView newText(Context context, int sp) {
		TextView tv = new TextView(context);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setTextColor(Color.GRAY);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	private int dp(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/** 是否可以下拉刷新；关掉时表头收起 */
	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
		if (!enable && !mRefreshing) {
			setHeaderVisible(0);
		}
	}

	/** 是否可以加载更多；关掉时表尾不显示 */
	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		if (enable) {
			mFooterText.setVisibility(View.VISIBLE);
			mFooterText.setText(mLoading ? FOOTER_LOADING : mFooterNormalText);
		} else {
			mFooterText.setVisibility(View.GONE);
		}
	}

	/** 刷新完成：收起表头 */
	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			mHeaderText.setText(HEADER_NORMAL);
			setHeaderVisible(0);
		}
	}

	/** 加载完成：表尾恢复为上次设置的文字（默认“查看更多”） */
	public void stopLoadMore() {
		mLoading = false;
		mFooterPull = 0;
		mFooterText.setText(mFooterNormalText);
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

	private void setHeaderVisible(float height) {
		mHeaderVisible = Math.max(0, height);
		mHeaderView.setPadding(0, (int) mHeaderVisible - mHeaderHeight, 0, 0);
	}

	private void startRefresh() {
		mRefreshing = true;
		mHeaderText.setText(HEADER_REFRESHING);
		setHeaderVisible(mHeaderHeight);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!mPullLoadEnable || mLoading) {
			return;
		}
		mLoading = true;
		mFooterPull = 0;
		mFooterText.setText(FOOTER_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE: {
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mPullRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0
					&& (mHeaderVisible > 0 || dy > 0)) {
				// 在顶部下拉：拉开表头
				setHeaderVisible(mHeaderVisible + dy / OFFSET_RADIO);
				mHeaderText.setText(mHeaderVisible > mHeaderHeight ? HEADER_READY : HEADER_NORMAL);
				setSelection(0);
				return true;
			}
			if (mPullLoadEnable && !mLoading && getLastVisiblePosition() == getCount() - 1
					&& (mFooterPull > 0 || dy < 0)) {
				// 在底部上拉
				mFooterPull = Math.max(0, mFooterPull - dy / OFFSET_RADIO);
				mFooterText.setText(mFooterPull > mFooterPullHeight ? FOOTER_READY : mFooterNormalText);
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (!mRefreshing && mHeaderVisible > 0) {
				if (mPullRefreshEnable && mHeaderVisible > mHeaderHeight
						&& ev.getActionMasked() == MotionEvent.ACTION_UP) {
					startRefresh();
				} else {
					mHeaderText.setText(HEADER_NORMAL);
					setHeaderVisible(0);
				}
			}
			if (!mLoading && mFooterPull > 0) {
				if (mFooterPull > mFooterPullHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
					startLoadMore();
				} else {
					mFooterPull = 0;
					mFooterText.setText(mFooterNormalText);
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
