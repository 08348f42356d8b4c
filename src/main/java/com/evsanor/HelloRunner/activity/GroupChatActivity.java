/*
 * Shows group conversations in a swipe list whose rows come from GroupChatAdapter's cursor, and
 * opens ChattingActivity for a tapped row. The activity registers with CatchExcep before
 * super.onCreate and reports resume and pause to Umeng analytics.
 */
package com.evsanor.HelloRunner.activity;

import android.content.Intent;
import android.os.Bundle;

import com.evsanor.HelloRunner.BaseActivity;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.adapter.GroupChatAdapter;
import com.evsanor.HelloRunner.swipelistview.BaseSwipeListViewListener;
import com.evsanor.HelloRunner.swipelistview.SwipeListView;
import com.evsanor.HelloRunner.util.NetworkUtil;
import com.evsanor.HelloRunner.util.ToastUtil;
import com.evsanor.HelloRunner.yuntongxun.chatting.ChattingActivity;
import com.umeng.analytics.MobclickAgent;

public class GroupChatActivity extends BaseActivity {

	private SwipeListView mSwipeListView;
	private GroupChatAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CatchExcep.getinstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_chat);
		init();

	}

	private void init() {
		mSwipeListView = (SwipeListView) findViewById(R.id.groupchat_listview);
		
		// This view is shown instead of the list whenever the adapter has no rows.
		mSwipeListView.setEmptyView(findViewById(R.id.groupchat_empty));
		adapter = new GroupChatAdapter(this, mSwipeListView);
		mSwipeListView.setAdapter(adapter);
		mSwipeListView.setSwipeListViewListener(mSwipeListViewListener);
	}

	BaseSwipeListViewListener mSwipeListViewListener = new BaseSwipeListViewListener() {
		@Override
		public void onClickFrontView(int position) {
			if (NetworkUtil.isNetworkConnectes(GroupChatActivity.this)) {
				try {
					Intent intent = new Intent(GroupChatActivity.this, ChattingActivity.class);
					adapter.getCursor().moveToPosition(position);
					intent.putExtra("recipients", adapter.getCursor().getString(adapter.getCursor().getColumnIndex("jid")));
					intent.putExtra("type", "1");
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				ToastUtil.ToastShow(GroupChatActivity.this, "无网络连接");
			}
		}
		@Override
		public void onClickBackView(int position) {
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
