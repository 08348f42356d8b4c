/*
 * Lists recent conversations in a swipeable list backed by ChatAdapter's cursor, with an empty
 * view when there are none. Tapping a row's front view opens ChattingActivity for that row's
 * contact, but only while a network connection exists. Tapping the back view closes any opened
 * items.
 */
package com.evsanor.HelloRunner.activity;

import android.content.Intent;
import android.os.Bundle;

import com.evsanor.HelloRunner.BaseActivity;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.adapter.ChatAdapter;
import com.evsanor.HelloRunner.swipelistview.BaseSwipeListViewListener;
import com.evsanor.HelloRunner.swipelistview.SwipeListView;
import com.evsanor.HelloRunner.util.NetworkUtil;
import com.evsanor.HelloRunner.util.ToastUtil;
import com.evsanor.HelloRunner.util.XMPPHelper;
import com.evsanor.HelloRunner.yuntongxun.chatting.ChattingActivity;
import com.umeng.analytics.MobclickAgent;

public class ChatActivity extends BaseActivity {
	/** 聊天对象的账号 */
	public static final String INTENT_EXTRA_USERNAME = "username";
	private SwipeListView mSwipeListView;
	private ChatAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CatchExcep.getinstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		
		init();
	}
	
	private void init() {
		mSwipeListView = (SwipeListView) findViewById(R.id.recent_listview);
		// The empty view is registered before the adapter is set, so an empty cursor shows it
		// right away.
		mSwipeListView.setEmptyView(findViewById(R.id.recent_empty));
		adapter = new ChatAdapter(this, mSwipeListView);
		mSwipeListView.setAdapter(adapter);
		mSwipeListView.setSwipeListViewListener(mSwipeListViewListener);
	}
	
	/**
	 * A field initializer, so the listener already exists when init attaches it during onCreate.
	 */
	BaseSwipeListViewListener mSwipeListViewListener = new BaseSwipeListViewListener() {
		@Override
		public void onClickFrontView(int position) {
			if (NetworkUtil.isNetworkConnectes(ChatActivity.this)) {
                try {
                	//把用户id作为接收参数   并启动界面
                	Intent intent = new Intent(ChatActivity.this, ChattingActivity.class);
                	// The shared cursor must be moved to the tapped row before the "jid" column is
                	// read. Its value, passed through XMPPHelper.splitJidAndServer, becomes the
                	// "recipients" extra, and "type" is sent as "0".
                	adapter.getCursor().moveToPosition(position);
                	intent.putExtra("recipients", XMPPHelper.splitJidAndServer(adapter.getCursor().getString(adapter.getCursor().getColumnIndex("jid"))));
                	intent.putExtra("type", "0");
                	startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
	           ToastUtil.ToastShow(ChatActivity.this, "无网络连接");
            }
		};
		
		@Override
		public void onClickBackView(int position) {
			mSwipeListView.closeOpenedItems();
		};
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
