/*
 * Shows notices in a swipeable list backed by TongZhiAdapter, with a placeholder view when the
 * list is empty. Tapping the front of a row shows a toast, "tap to view" when the network is
 * connected and "no network connection" when it is not. Tapping the back view closes any opened
 * rows.
 */
package com.evsanor.HelloRunner.activity;

import android.os.Bundle;

import com.evsanor.HelloRunner.BaseActivity;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.adapter.TongZhiAdapter;
import com.evsanor.HelloRunner.swipelistview.BaseSwipeListViewListener;
import com.evsanor.HelloRunner.swipelistview.SwipeListView;
import com.evsanor.HelloRunner.util.NetworkUtil;
import com.evsanor.HelloRunner.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class TongZhiActivity extends BaseActivity {
	private SwipeListView mSwipeListView;
	private TongZhiAdapter adapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CatchExcep.getinstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tong_zhi);
		init();
	}
	private void init() {
		mSwipeListView = (SwipeListView) findViewById(R.id.tongzhi_listview);
		// The empty view is attached before the adapter, so the placeholder appears whenever the
		// adapter has no rows.
		mSwipeListView.setEmptyView(findViewById(R.id.tongzhi_empty));
		// The adapter receives the list view itself as well as the context.
		adapter = new TongZhiAdapter(this,mSwipeListView);
		mSwipeListView.setAdapter(adapter);
		// mSwipeListViewListener is a field initializer, so it already exists when onCreate runs
		// init.
		mSwipeListView.setSwipeListViewListener(mSwipeListViewListener);
	}

	BaseSwipeListViewListener mSwipeListViewListener	= new BaseSwipeListViewListener() {
		@Override
		public void onClickFrontView(int position) {
			// The position is not used; every row shows the same toast.
			if (NetworkUtil.isNetworkConnectes(TongZhiActivity.this)) {
				try {
					ToastUtil.ToastShow(TongZhiActivity.this, "点击查看");
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				ToastUtil.ToastShow(TongZhiActivity.this, "无网络连接");
			}
		}

		@Override
		public void onClickBackView(int position) {
			// Tapping the back view of any row closes all opened items, not just that row.
			mSwipeListView.closeOpenedItems();
		}
	};


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}



}
